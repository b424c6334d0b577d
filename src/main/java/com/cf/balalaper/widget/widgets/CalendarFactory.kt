/*
 * Builds a ScaledCalendarWidget from the given context and tag; SmallWidgetRegistry lists it under
 * "calendar".
 */
package com.cf.balalaper.widget.widgets

import android.content.Context
import com.cf.balalaper.widget.widgets.calendar.ScaledCalendarWidget

object CalendarFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, tag: String) =
        ScaledCalendarWidget(c, tag)
}
