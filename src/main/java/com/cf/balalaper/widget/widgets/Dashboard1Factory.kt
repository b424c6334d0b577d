/*
 * Builds a RobotClockWidget from the given context and tag; SmallWidgetRegistry lists it under
 * "dashboard1".
 */
package com.cf.balalaper.widget.widgets

import android.content.Context
import com.cf.balalaper.widget.widgets.dashboard.RobotClockWidget

object Dashboard1Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String) = RobotClockWidget(c, t)
}
