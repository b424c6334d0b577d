/*
 * Open medium unicorn clock on StatusDashboardWidget, with the medium layout and dimensions, a
 * corner radius resolved once, and a time formatter keyed on the configured hour mode.
 */
package com.cf.balalaper.widget.widgets.dashboard

import android.content.Context
import com.cf.balalaper.utils.DateUtils
import com.cmcm.cfwallpaper.R

internal open class MiddleUnicornClockWidget(context: Context, tag: String) :
    StatusDashboardWidget(context, tag) {
    private val radiusLazy = lazy { context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius) }

    override fun getCornerRadius(): Int {
        return radiusLazy.value
    }

    override fun getLayoutId(): Int = R.layout.cf_wallpaper_middle_unicorn_clock_widget
    override fun getWidgetHeight(): Int = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    override fun getWidgetSize(): Int = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)

    /**
     * Only 24 gives 24-hour text, so 21:40 stays "21:40"; any other value, including 12 or 0,
     * gives "09:40".
     */
    override fun formatTime(hourOfDay: Int): String {
        return if (hourOfDay == 24) DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "HH:mm") else DateUtils.getTime(
            DateUtils.getCurrentTimeMillis(),
            "hh:mm")
    }

}
