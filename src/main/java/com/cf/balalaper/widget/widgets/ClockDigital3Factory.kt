/*
 * Builds a TextClockType4Widget from the given context and tag string; SmallWidgetRegistry lists
 * it under "clock_digital3".
 */
package com.cf.balalaper.widget.widgets

import android.content.Context
import com.cf.balalaper.widget.widgets.clock.TextClockType4Widget

object ClockDigital3Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = TextClockType4Widget(c, t)
}
