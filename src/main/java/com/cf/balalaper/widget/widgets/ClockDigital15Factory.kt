/*
 * Builds a TextClockWidgetVariant from the given context and tag; SmallWidgetRegistry lists it
 * under "clock_digital15".
 */
package com.cf.balalaper.widget.widgets

import android.content.Context
import com.cf.balalaper.widget.widgets.clock.TextClockWidgetVariant

object ClockDigital15Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, tag: String) = TextClockWidgetVariant(c, tag)
}
