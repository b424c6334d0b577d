/*
 * Builds a DashboardWidget2 from the given context and tag; SmallWidgetRegistry lists it under
 * "dashboard9".
 */
package com.cf.balalaper.widget.widgets

import android.content.Context
import com.cf.balalaper.widget.widgets.dashboard.DashboardWidget2

object Dashboard9Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String) = DashboardWidget2(c, t)
}
