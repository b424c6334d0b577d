/*
 * Middle-size variant of MemorialProgressWidget, using the middle-widget width and height and the
 * middle type10 layout. progressBarWidth reads the same dimen as MemorialLargeType10Widget, so one
 * value sets the bar for both sizes.
 */
package com.cf.balalaper.widget.widgets.memorialday

import android.content.Context
import com.cmcm.cfwallpaper.R

open class MemorialMiddleType10Widget(context: Context, tag:String): MemorialProgressWidget(context, tag) {
    override fun getHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }

    override fun getWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }

    override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_memorialday_middle_type10_layout
    }

    override val progressBarWidth: Int get() {
        return getContext().resources.getDimensionPixelOffset(R.dimen.widget_large_mermorial_type10_progress_bar_width)
    }
}
