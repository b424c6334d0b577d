/*
 * Renders exactly like its parent widget and changes only the month and weekday name arrays it
 * displays.
 */
package com.cf.balalaper.widget.widgets.calendar

import android.content.Context
import com.cf.balalaper.utils.CalendarStrings

class AlternateCalendarWidget(context: Context, tag: String) : CalendarWidget4(context, tag) {

    /**
     * These getters read the private fields only when bindTexts runs, which is after construction
     * has finished.
     */
    override val monthNames: Array<String> get() = this.alternateMonthNames
    override val weekDayNames: Array<String> get() = this.alternateWeekDayNames

    private val alternateMonthNames = CalendarStrings.StringArrays.altLocaleMonthNames()
    private val alternateWeekDayNames = CalendarStrings.StringArrays.scaledWeekdayNames()
}
