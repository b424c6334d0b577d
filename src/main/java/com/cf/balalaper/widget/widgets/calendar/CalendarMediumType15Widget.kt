package com.cf.balalaper.widget.widgets.calendar

import android.content.Context
import android.view.View
import com.cf.balalaper.widget.widgets.calendar.view.CalendarView
import com.cmcm.cfwallpaper.R

/**
 * 中等日历  type15
 */
class CalendarMediumType15Widget(context: Context, tag: String) : CalendarMonthWidget(context, tag) {

    override fun getLayoutId(): Int =
        R.layout.calendar_medium_type15

    override fun getLayoutWidth(): Int =
        getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)

    override fun getLayoutHeight(): Int =
        getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)

    /**
     * Styles the CalendarView after the month content is filled, using this widget's hollowColor
     * and typeface. The layout must contain a CalendarView with id calendar, or this lookup fails.
     */
    override fun fillDateViews(layout: View) {
        super.fillDateViews(layout)
        val calendarView = layout.findViewById<CalendarView>(R.id.calendar)
        calendarView.setTextStyle(hollowColor, typeface)
    }

}
