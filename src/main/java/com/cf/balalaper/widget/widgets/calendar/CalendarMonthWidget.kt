/*
 * Variant of the small calendar widget with its own layout, a year-and-month date line and a
 * weekday drawn differently from the base.
 */
package com.cf.balalaper.widget.widgets.calendar

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cf.balalaper.utils.DateUtils
import com.cmcm.cfwallpaper.R

open class CalendarMonthWidget(context: Context, tag: String) : CalendarSmallWidget(context, tag) {

    override fun getLayoutId() = R.layout.calendar_small_type15

    /**
     * Unlike the base, the weekday takes hollowColor as text color without a hollow background,
     * uses getChineseWeekday, and is skipped when the layout has no week_Day view.
     */
    override fun fillWeekDay(layout: View) {
        val tvDayOfWeek: TextView? = layout.findViewById(R.id.week_Day)
        tvDayOfWeek?.let {
            setTextView(
                it,
                DateUtils.currentTime().getChineseWeekday(),
                hollowColor,
                typeface
            )
        }
    }

    /**
     * Year and month only, joined by a slash.
     */
    override fun getDatePattern() = DateUtils.getStringNow("yyyy/MM")
}
