/*
 * Large variant of the panel-3 widget: Panel3Widget's height, width and layout id are replaced
 * with the big-widget dimensions and the large panel-3 layout.
 */
package com.cf.balalaper.widget.widgets.panel

import android.content.Context
import com.cmcm.cfwallpaper.R

open class Panel3Widget2(
    context: Context,
    tag: String,
) : Panel3Widget(context, tag) {

    /**
     * Truncated to whole pixels, as is the width.
     */
    override fun getWidgetHeight(): Int {
        return getContext().resources
            .getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_height)
    }

    override fun getWidgetWidth(): Int {
        return getContext().resources
            .getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_width)
    }

    override fun getLayoutId(): Int = R.layout.cf_wallpaper_panel3_large_layout

}
