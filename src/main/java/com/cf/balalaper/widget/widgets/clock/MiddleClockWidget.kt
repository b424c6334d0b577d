package com.cf.balalaper.widget.widgets.clock

import android.content.Context
import com.cmcm.cfwallpaper.R

/**
 * Medium digital clock ("clock_digital13"): SmallClockWidget at the medium size.
 */
class MiddleClockWidget(context: Context, tag: String) : SmallClockWidget(context, tag) {
    override fun getWidth() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    override fun getHeight() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
}
