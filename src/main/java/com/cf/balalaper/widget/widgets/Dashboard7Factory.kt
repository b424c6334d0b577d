/*
 * Builds a DashboardWidget from the given context and tag; SmallWidgetRegistry lists it under
 * "dashboard7".
 */
package com.cf.balalaper.widget.widgets

import android.content.Context
import com.cf.balalaper.widget.widgets.dashboard.DashboardWidget

object Dashboard7Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String) = DashboardWidget(c, t)
}
