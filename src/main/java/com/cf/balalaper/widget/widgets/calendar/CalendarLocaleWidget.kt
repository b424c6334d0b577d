/*
 * Supplies the inherited calendar widget with locale strings: weekDayLabels returns the full
 * weekday names held in monthNames, and weekDayNames returns the short weekday names, both fetched
 * from CalendarStrings once per instance.
 */
package com.cf.balalaper.widget.widgets.calendar

import android.content.Context
import com.cf.balalaper.utils.CalendarStrings

class CalendarLocaleWidget(context: Context, tag: String) : CalendarScaleWidget(context, tag) {

    override val weekDayLabels: Array<String> get() {
        return monthNames;
    }

    override val weekDayNames: Array<String> get() {
        return shortNames;
    }

    private val monthNames = CalendarStrings.StringArrays.weekdayNames();

    private val weekNames = CalendarStrings.StringArrays.weekdayNames();

    private val shortNames = CalendarStrings.StringArrays.shortWeekDayNames();
}
