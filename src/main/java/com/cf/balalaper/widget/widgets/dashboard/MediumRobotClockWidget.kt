/*
 * Medium-size RobotClockWidget with its own layout and the medium width and height.
 */
package com.cf.balalaper.widget.widgets.dashboard

import android.content.Context
import com.cmcm.cfwallpaper.R

internal class MediumRobotClockWidget(context: Context, tag: String) :
    RobotClockWidget(context, tag) {
    /**
     * Resolved on first use and reused by radius afterwards; height and width below read resources
     * on every access instead.
     */
    private val radiusLazy = lazy { context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius) }

    override val layoutId: Int get() {
        return R.layout.cf_wallpaper_medium_robot_clock_widget_layout
    }

    override val radius: Int get() {
        return radiusLazy.value
    }

    override val height: Int get() {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }

    override val width: Int get() {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }

}
