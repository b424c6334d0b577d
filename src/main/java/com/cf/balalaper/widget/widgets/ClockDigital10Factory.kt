/*
 * Builds a SmallClockType10Widget from the given context and tag string; SmallWidgetRegistry lists
 * it under "clock_digital10".
 */
package com.cf.balalaper.widget.widgets

import android.content.Context
import com.cf.balalaper.widget.widgets.clock.SmallClockType10Widget

object ClockDigital10Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = SmallClockType10Widget(c, t)
}
