/*
 * Keeps every binding from SmallPanel12Widget and swaps in only the large panel-12 layout and the
 * big-widget width and height dimension resources.
 */
package com.cf.balalaper.widget.widgets.panel

import android.content.Context
import com.cmcm.cfwallpaper.R

open class LargePanel12Widget : SmallPanel12Widget {
    constructor(context: Context, tag: String) : super(context, tag)

    override fun getLayoutId(): Int = R.layout.cf_wallpaper_panel12_large_layout

    override fun getWidgetHeight(): Int =
        getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_height)

    override fun getWidgetWidth(): Int =
        getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_width)

}
