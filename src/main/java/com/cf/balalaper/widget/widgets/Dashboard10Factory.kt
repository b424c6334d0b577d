/*
 * Builds a DashboardSmallType10Widget from the given context and tag; SmallWidgetRegistry lists it
 * under "dashboard10".
 */
package com.cf.balalaper.widget.widgets

import android.content.Context
import com.cf.balalaper.widget.widgets.dashboard.DashboardSmallType10Widget

object Dashboard10Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String) = DashboardSmallType10Widget(c, t)
}
