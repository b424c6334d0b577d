/*
 * Declares the same two name-array overrides over ScaledCalendarWidget as CalendarAltLocaleWidget,
 * so both classes carry identical month and weekday labels.
 */
package com.cf.balalaper.widget.widgets.calendar

import android.content.Context
import com.cf.balalaper.utils.CalendarStrings

class CalendarSimpleWidget(context: Context, tag: String) : ScaledCalendarWidget(context, tag) {
	override val monthNames: Array<String> = CalendarStrings.StringArrays.altLocaleMonthNames()
	override val weekdayNames: Array<String> = CalendarStrings.StringArrays.scaledWeekdayNames()
}
