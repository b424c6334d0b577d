/*
 * Small MemorialDayWidgetBase using the little-widget width and height and the small type16
 * layout. Unlike BirthdayMiddleWidget, which shares that base, it overrides none of the bind
 * hooks.
 */
package com.cf.balalaper.widget.widgets.memorialday

import android.content.Context
import com.cmcm.cfwallpaper.R

open class MemorialSmallWidget(context: Context, tag: String) : MemorialDayWidgetBase(context, tag) {
    override fun getWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)
    }

    override fun getHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    }

    override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_memorialday_small_type16_layout
    }
}
