/*
 * Uses the small dashboard layout and sizes, but hides the info area of the dashboard view on
 * every bind before the inherited binding runs.
 */
package com.cf.balalaper.widget.widgets.dashboard

import android.content.Context
import com.cf.balalaper.widget.widgets.dashboard.config.DashboardClockConfig
import com.cf.balalaper.widget.widgets.dashboard.view.LargeDashboardView

class LargeDashboardWidget2(context: Context, tag: String) : DashboardSmallWidget(context, tag) {

    override fun bindConfig(
        config: DashboardClockConfig,
        dashboardView: LargeDashboardView,
        onFinish: () -> Unit,
    ) {
        dashboardView.setInfoVisible(false)
        super.bindConfig(config, dashboardView, onFinish)
    }
}
