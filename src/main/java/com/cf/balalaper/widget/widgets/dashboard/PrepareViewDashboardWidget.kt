/*
 * Large dashboard that hides the view's info part before the usual config binding.
 */
package com.cf.balalaper.widget.widgets.dashboard

import android.content.Context
import com.cf.balalaper.widget.widgets.dashboard.config.DashboardClockConfig
import com.cf.balalaper.widget.widgets.dashboard.view.LargeDashboardView

internal class PrepareViewDashboardWidget(context: Context, tag: String) :
    LargeDashboardWidget(context, tag) {

    /**
     * Hidden first, so the view is already in that state when the parent's binding runs.
     */
    override fun bindConfig(config: DashboardClockConfig, dashboardView: LargeDashboardView, onFinish: () -> Unit) {
        dashboardView.setInfoVisible(false)
        super.bindConfig(config, dashboardView, onFinish)
    }
}
