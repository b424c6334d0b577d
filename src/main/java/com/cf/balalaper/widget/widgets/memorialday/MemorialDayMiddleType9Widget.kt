/*
 * Middle-size form of MemorialDayType9Widget. It keeps that widget's rendering and overrides only
 * its size and layout. The width and height come from the shared middle-widget dimensions, and the
 * layout is its own.
 */
package com.cf.balalaper.widget.widgets.memorialday

import android.content.Context
import com.cmcm.cfwallpaper.R

/**
 * 纪念日小组件，中图
 */
class MemorialDayMiddleType9Widget(context: Context, tag: String) : MemorialDayType9Widget(
    context,
    tag
) {
    override fun getHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }

    override fun getWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }

    override fun getLayoutRes(): Int {
        return R.layout.cf_wallpaper_memorialday_middle_type9_layout
    }
}
