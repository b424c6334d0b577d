/*
 * Builds a CalendarSimpleWidget from the given context and tag; SmallWidgetRegistry lists it under
 * "calendar_cn".
 */
package com.cf.balalaper.widget.widgets

import android.content.Context
import com.cf.balalaper.widget.widgets.calendar.CalendarSimpleWidget

object CalendarCnFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, tag: String) =
        CalendarSimpleWidget(c, tag)
}
