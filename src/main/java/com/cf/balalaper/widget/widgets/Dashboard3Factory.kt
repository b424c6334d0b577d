/*
 * Builds a LargeDashboardWidget2 from the given context and tag; SmallWidgetRegistry lists it
 * under "dashboard3".
 */
package com.cf.balalaper.widget.widgets

import android.content.Context
import com.cf.balalaper.widget.widgets.dashboard.LargeDashboardWidget2

object Dashboard3Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, tag: String) = LargeDashboardWidget2(c, tag)
}
