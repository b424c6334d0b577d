/*
 * Builds a SmallTextClockType9Widget from the given context and tag string; SmallWidgetRegistry
 * lists it under "clock_digital9".
 */
package com.cf.balalaper.widget.widgets

import android.content.Context
import com.cf.balalaper.widget.widgets.clock.SmallTextClockType9Widget

object ClockDigital9Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = SmallTextClockType9Widget(c, t)
}
