/*
 * Robot clock widget that overrides only the layout and uses the shared big widget width and
 * height.
 */
package com.cf.balalaper.widget.widgets.dashboard

import android.content.Context
import com.cmcm.cfwallpaper.R

open class LargeRobotClockWidget(context: Context, tag: String) : RobotClockWidget(context, tag) {
    /**
     * These three getters are recomputed from resources on every access.
     */
    override val layoutId: Int get() {
        return R.layout.cf_wallpaper_large_robot_clock_widget_layout
    }

    override val width: Int get() {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_width)
    }

    override val height: Int get() {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_height)
    }
}
