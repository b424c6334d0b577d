/*
 * Builds a TwoLineClockWidget from the given context and tag string; SmallWidgetRegistry lists it
 * under "clock_digital6".
 */
package com.cf.balalaper.widget.widgets

import android.content.Context
import com.cf.balalaper.widget.widgets.clock.TwoLineClockWidget

object ClockDigital6Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = TwoLineClockWidget(c, t)
}
