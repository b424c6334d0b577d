/*
 * Calendar variant over ScaledCalendarWidget that applies the configured text colour only to the
 * first and last grid columns, in both the weekday header and the day cells. Other columns keep
 * whatever colour their cell layouts define. CalendarWidget's private fillMonth still drives the
 * grid and calls these two overrides.
 */
package com.cf.balalaper.widget.widgets.calendar

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.cf.balalaper.utils.CalendarStrings
import com.cf.balalaper.utils.HollowTextView
import com.cf.balalaper.widget.widgets.calendar.data.CellLayout
import java.util.Calendar

class CalendarHighlightWidget(context: Context, tag: String) : ScaledCalendarWidget(context, tag) {
	override val monthNames: Array<String> = CalendarStrings.StringArrays.altLocaleMonthNames()
	override val weekdayNames: Array<String> = CalendarStrings.StringArrays.scaledWeekdayNames()

	companion object {}

	override fun addWeekHeader(calendarView: LinearLayout) {
		val headerRes = getCellLayouts()[CellLayout.ROW_HEADER.ordinal]
		val headerRow = LayoutInflater.from(getContext()).inflate(headerRes, calendarView, false) as ViewGroup
		for (i in 1..CalendarWidget.DAYS_PER_WEEK) {
			val cellRes = getCellLayouts()[CellLayout.CELL_HEADER.ordinal]
			val dayNameView = LayoutInflater.from(getContext()).inflate(cellRes, headerRow, false)
			val textView = dayNameView.findViewById<TextView>(android.R.id.text1)
			textView?.let {
				it.text = weekdayNames[i - 1]
				// i runs 1..7, so 1 and 7 are the outer header columns. The base grid starts on
				// Sunday, so these are Sunday and Saturday.
				if (i == 1 || i == 7) {
					it.setTextColor(textColor)
				}
			}
			headerRow.addView(dayNameView)
		}
		calendarView.addView(headerRow)
	}

	override fun bindDay(
		thisMonth: Boolean,
		cellView: View,
		cal: Calendar,
		today: Boolean,
		j: Int,
	) {
		if (thisMonth) {
			val textView = cellView.findViewById<TextView?>(android.R.id.text1)
			textView?.let {
				it.text = cal[Calendar.DATE].toString()
				it.typeface = typeface
				// j is the column index 0..6, matching header columns 1 and 7. Days in every other
				// column get no explicit colour.
				if (j == 0 || j == 6) {
					it.setTextColor(textColor)
				}
			}

			if (today) {
				val txt = cellView.findViewById<HollowTextView>(android.R.id.text1)
				txt.setHollowBackgroundColor(textColor)
			}
		}
	}
}
