/*
 * Builds an AnalogDashboardWidget from the given context and tag; SmallWidgetRegistry lists it
 * under "dashboard6".
 */
package com.cf.balalaper.widget.widgets

import android.content.Context
import com.cf.balalaper.widget.widgets.dashboard.AnalogDashboardWidget

object Dashboard6Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String) = AnalogDashboardWidget(c, t)
}
