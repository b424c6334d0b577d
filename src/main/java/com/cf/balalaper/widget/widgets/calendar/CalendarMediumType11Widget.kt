/*
 * A medium calendar widget built on CalendarDetailWidget's date filling, with its own layout and
 * the shared middle-widget size. After the parent fills the dates, it restyles the CalendarView
 * with the inherited hollowColor and typeface. CalendarMediumType16Widget extends it.
 */
package com.cf.balalaper.widget.widgets.calendar

import android.content.Context
import android.view.View
import com.cf.balalaper.widget.widgets.calendar.view.CalendarView
import com.cmcm.cfwallpaper.R

/**
 * 中等日历  type11
 */
open class CalendarMediumType11Widget(context: Context, tag: String) : CalendarDetailWidget(context, tag) {

    override fun getLayoutId(): Int =
        R.layout.calendar_medium_type11

    override fun getLayoutWidth(): Int =
        getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)

    override fun getLayoutHeight(): Int =
        getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)

    override fun fillDateViews(layout: View) {
        super.fillDateViews(layout)
        // Subclass layouts, such as type16's, must also contain a CalendarView with id calendar.
        val calendarView = layout.findViewById<CalendarView>(R.id.calendar)
        calendarView.setTextStyle(hollowColor, typeface)
    }
}
