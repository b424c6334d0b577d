/*
 * Builds a SmallClockWidget from the given context and tag string; SmallWidgetRegistry lists it
 * under "clock_digital11".
 */
package com.cf.balalaper.widget.widgets

import android.content.Context
import com.cf.balalaper.widget.widgets.clock.SmallClockWidget

object ClockDigital11Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = SmallClockWidget(c, t)
}
