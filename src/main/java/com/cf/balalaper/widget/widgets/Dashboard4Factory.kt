/*
 * Builds a StatusDashboardWidget from the given context and tag; SmallWidgetRegistry lists it
 * under "dashboard4".
 */
package com.cf.balalaper.widget.widgets

import android.content.Context
import com.cf.balalaper.widget.widgets.dashboard.StatusDashboardWidget

object Dashboard4Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, tag: String) = StatusDashboardWidget(c, tag)
}
