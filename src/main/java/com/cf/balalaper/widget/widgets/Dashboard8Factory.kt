/*
 * Builds a DashboardSmallType8Widget from the given context and tag; SmallWidgetRegistry lists it
 * under "dashboard8".
 */
package com.cf.balalaper.widget.widgets

import android.content.Context
import com.cf.balalaper.widget.widgets.dashboard.DashboardSmallType8Widget

object Dashboard8Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String) = DashboardSmallType8Widget(c, t)
}
