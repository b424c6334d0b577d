/*
 * Subclass of CalendarWidget that swaps in scaled layout resources: a large scaled root layout and
 * five scaled cell and row layouts. It sizes its cells with the same small-widget dimensions that
 * CalendarWidget4 uses.
 */
package com.cf.balalaper.widget.widgets.calendar

import android.content.Context
import com.cmcm.cfwallpaper.R

open class ScaledCalendarWidget(context: Context, tag: String) : CalendarWidget(context, tag) {

    override fun getLayoutResId(): Int {
        return R.layout.calendar_large_scale
    }

    override fun getCellLayouts(): IntArray {
        return intArrayOf(
            R.layout.calendar_cell_header_scale,
            R.layout.calendar_cell_today_scale,
            R.layout.calendar_cell_day_this_month_scale,
            R.layout.calendar_cell_day_scale,
            R.layout.calendar_row_header_scale
        )
    }

    /**
     * Both cell dimensions are read from resources on every call rather than being cached.
     */
    override fun getCellHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    }
    override fun getCellWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)
    }
}
