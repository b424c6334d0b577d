package com.cf.balalaper.widget.widgets.clock.dialclock

import android.content.Context
import com.cmcm.cfwallpaper.R

/**
 * Large dial clock ("clock3"): the small dial clock's drawing on the big widget, with the large dial
 * and hands centred in it.
 */
open class LargeDialClockWidget(context: Context, tag: String) : DialClockWidget(context, tag) {
    override fun getWidth() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_width)
    override fun getHeight() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_height)
    override val dialWidth get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_clock_large_dial_width)
    override val dialHeight get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_clock_large_dial_height)
    override val pointerWidth get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_clock_large_pointer_width)
}
