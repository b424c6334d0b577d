/*
 * Builds a ClockWidget from the given context and tag; SmallWidgetRegistry lists it under
 * "clock_digital12".
 */
package com.cf.balalaper.widget.widgets

import android.content.Context
import com.cf.balalaper.widget.widgets.clock.ClockWidget

object ClockDigital12Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, tag: String) = ClockWidget(c, tag)
}
