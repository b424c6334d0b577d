/*
 * Builds a SplitClockWidget from the given context and tag string; SmallWidgetRegistry lists it
 * under "clock_digital8".
 */
package com.cf.balalaper.widget.widgets

import android.content.Context
import com.cf.balalaper.widget.widgets.clock.SplitClockWidget

object ClockDigital8Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = SplitClockWidget(c, t)
}
