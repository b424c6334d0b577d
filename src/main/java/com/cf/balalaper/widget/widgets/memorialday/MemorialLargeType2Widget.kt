/*
 * Gives MemorialDayLittleWidget the big-widget width and height and the large type2 layout. All
 * text and image binding stays in the parent class, and only the size and layout resource change
 * here.
 */
package com.cf.balalaper.widget.widgets.memorialday

import android.content.Context
import com.cmcm.cfwallpaper.R

open class MemorialLargeType2Widget(context: Context, tag:String): MemorialDayLittleWidget(context, tag) {
    override fun getHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_height)
    }

    override fun getWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_width)
    }

    override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_memorialday_large_type2_layout
    }
}
