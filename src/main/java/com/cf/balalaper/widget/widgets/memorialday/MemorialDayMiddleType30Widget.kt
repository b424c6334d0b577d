/*
 * Memorial-day widget that keeps MemorialType14Widget's behavior but supplies its own layout and
 * reports the shared middle-widget height and width, each read from a dimension resource as a
 * whole pixel offset.
 */
package com.cf.balalaper.widget.widgets.memorialday

import android.content.Context
import com.cmcm.cfwallpaper.R

open class MemorialDayMiddleType30Widget(context: Context, tag: String) :
    MemorialType14Widget(context, tag) {

    override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_memorialday_middle_type30_layout
    }

    override fun getHeightPx(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }

    override fun getWidthPx(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }
}
