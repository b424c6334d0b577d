/*
 * Large variant of MemorialProgressWidget, using the big-widget width and height and the large
 * type10 layout. Its progressBarWidth is read from the same dimen as in
 * MemorialMiddleType10Widget, so changing that dimen changes the bar in both sizes.
 */
package com.cf.balalaper.widget.widgets.memorialday

import android.content.Context
import com.cmcm.cfwallpaper.R

open class MemorialLargeType10Widget(context: Context, tag:String): MemorialProgressWidget(context, tag) {
    override fun getHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_height)
    }

    override fun getWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_width)
    }

    override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_memorialday_large_type10_layout
    }

    override val progressBarWidth: Int get() {
        return getContext().resources.getDimensionPixelOffset(R.dimen.widget_large_mermorial_type10_progress_bar_width)
    }
}
