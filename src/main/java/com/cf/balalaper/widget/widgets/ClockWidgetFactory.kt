/*
 * Callable factory that, for any context and tag, builds a TextClockType3Widget.
 */
package com.cf.balalaper.widget.widgets

import android.content.Context
import com.cf.balalaper.widget.widgets.clock.TextClockType3Widget

object ClockWidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(context: Context, tag: String): BaseWidget2 =
        TextClockType3Widget(context, tag)
}
