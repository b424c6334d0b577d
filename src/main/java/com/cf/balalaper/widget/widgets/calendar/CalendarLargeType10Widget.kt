/*
 * Renders the small calendar widget's content in a large layout sized by the common big-widget
 * dimension resources, then restyles the filled layout's calendar view with the hollowColor and
 * typeface values from the parent class.
 */
package com.cf.balalaper.widget.widgets.calendar

import android.content.Context
import android.view.View
import com.cf.balalaper.widget.widgets.calendar.view.CalendarView
import com.cmcm.cfwallpaper.R

open class CalendarLargeType10Widget(context: Context, tag: String) : CalendarSmallWidget(context, tag) {

    override fun getLayoutId(): Int = R.layout.calendar_large_type10

    override fun getLayoutHeight(): Int =
        getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_height)


    override fun fillDateViews(layout: View) {
        // The parent fill runs first, and the calendar style below is then applied to the same
        // inflated layout.
        super.fillDateViews(layout)
        val status: CalendarView = layout.findViewById(R.id.calendar)
        status.setTextStyle(hollowColor, typeface)
    }

    override fun getLayoutWidth(): Int =
        getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_width)
}
