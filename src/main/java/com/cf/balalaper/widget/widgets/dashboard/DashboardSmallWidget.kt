/*
 * Keeps the behavior of LargeDashboardWidget but swaps in the small dashboard layout, and reads
 * smaller widget, dial and pointer sizes from dimension resources.
 */
package com.cf.balalaper.widget.widgets.dashboard

import android.content.Context
import com.cmcm.cfwallpaper.R

open class DashboardSmallWidget(context: Context, tag: String) : LargeDashboardWidget(
    context, tag
) {

    override fun getLayoutId(): Int = R.layout.cf_wallpaper_dashboard_small

    override fun getBigWidth(): Int =
        getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)
    override fun getBigHeight(): Int =
        getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)

    override fun getDialWidth(): Int =
        getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_clock_small_dial_width)
    override fun getDialHeight(): Int =
        getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_clock_small_dial_height)
    override fun getPointerWidth(): Int =
        getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_clock_small_pointer_width)
    /**
     * Unlike the other sizes here, getDimensionPixelSize rounds to the nearest pixel and gives at
     * least 1 for a nonzero value, where getDimensionPixelOffset truncates.
     */
    override fun getRadius(): Int =
        getContext().resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)
}
