package com.cf.balalaper.widget.widgets.dashboard

import android.content.Context
import com.cmcm.cfwallpaper.R

/**
 * A large RobotClockWidget where only the layout and the big-widget size differ. It is left open
 * for further variants.
 */
open class LargeRobotClockWidget(context: Context, tag: String) : RobotClockWidget(context, tag) {
    override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_large_robot_clock_widget_layout
    }

    override fun getBigWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_width)
    }

    override fun getBigHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_height)
    }
}
