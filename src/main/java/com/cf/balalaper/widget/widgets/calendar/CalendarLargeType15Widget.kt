/*
 * Uses the month widget's rendering with a large layout sized by the common big-widget dimensions,
 * then restyles the calendar view in the filled layout with the inherited hollowColor and
 * typeface.
 */
package com.cf.balalaper.widget.widgets.calendar

import android.content.Context
import android.view.View
import com.cf.balalaper.widget.widgets.calendar.view.CalendarView
import com.cmcm.cfwallpaper.R

open class CalendarLargeType15Widget(context: Context, tag: String) : CalendarMonthWidget(context, tag) {

    override fun getLayoutId(): Int = R.layout.calendar_large_type15

    override fun getLayoutHeight(): Int =
        getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_height)

    override fun getLayoutWidth(): Int =
        getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_width)

    override fun fillDateViews(layout: View) {
        super.fillDateViews(layout)
        val calendar: CalendarView = layout.findViewById(R.id.calendar)
        // Applied after the parent's fill, so the style is set once that fill has finished.
        calendar.setTextStyle(hollowColor, typeface)
    }
}
