/*
 * Medium-sized variant of SmallPanel12Widget: it keeps all of the parent's binding and only swaps
 * in the panel12 medium layout and the shared middle widget width and height dimensions.
 */
package com.cf.balalaper.widget.widgets.panel

import android.content.Context
import com.cmcm.cfwallpaper.R

open class Panel12MediumWidget(context: Context, tag: String) :
    SmallPanel12Widget(context, tag) {


    override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_panel12_medium_layout
    }

    override fun getWidgetWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }

    override fun getWidgetHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }

}
