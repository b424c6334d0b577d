/*
 * Builds a DashboardSmallWidget from the given context and tag; SmallWidgetRegistry lists it under
 * "dashboard2".
 */
package com.cf.balalaper.widget.widgets

import android.content.Context
import com.cf.balalaper.widget.widgets.dashboard.DashboardSmallWidget

object Dashboard2Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String) = DashboardSmallWidget(c, t)
}
