package com.cf.balalaper.widget.widgets.calendar

import android.content.Context
import com.cf.balalaper.utils.CalendarStrings

open class CalendarLocalizedWidget(context: Context, tag: String) : CalendarWidget(context, tag) {
    /**
     * Label sets are fetched once per instance and returned on every name lookup.
     */
    private val monthLabels = CalendarStrings.StringArrays.monthNames()
    private val weekLabels = CalendarStrings.StringArrays.weekdayNames()
    override fun getMonthNames(): Array<String> {
        return monthLabels
    }
    override fun getWeekdayNames(): Array<String> {
        return weekLabels
    }

}
