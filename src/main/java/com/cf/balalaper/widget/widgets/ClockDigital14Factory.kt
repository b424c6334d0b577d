/*
 * Builds a TextClockWidget from the given context and tag; SmallWidgetRegistry lists it under
 * "clock_digital14".
 */
package com.cf.balalaper.widget.widgets

import android.content.Context
import com.cf.balalaper.widget.widgets.clock.TextClockWidget

object ClockDigital14Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, tag: String) = TextClockWidget(c, tag)
}
