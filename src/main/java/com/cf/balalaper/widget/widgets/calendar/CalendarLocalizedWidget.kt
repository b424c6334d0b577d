/*
 * Supplies month and weekday names from CalendarStrings to the parent calendar widget; both arrays
 * are fetched once per instance, and the getters return those same arrays on every read.
 */
package com.cf.balalaper.widget.widgets.calendar

import android.content.Context
import com.cf.balalaper.utils.CalendarStrings

open class CalendarLocalizedWidget(context: Context, tag: String) : CalendarWidget(context, tag) {
    private val monthLabels = CalendarStrings.StringArrays.monthNames()
    private val weekLabels = CalendarStrings.StringArrays.weekdayNames()
    override val monthNames: Array<String> get() {
        return monthLabels
    }
    override val weekdayNames: Array<String> get() {
        return weekLabels
    }

}
