/*
 * Supplies the small type-8 dashboard layout, and takes all other behaviour from
 * StatusDashboardWidget.
 */
package com.cf.balalaper.widget.widgets.dashboard

import android.content.Context
import com.cmcm.cfwallpaper.R

class DashboardSmallType8Widget(context: Context, tag: String) : StatusDashboardWidget(context, tag) {
    override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_dashboard_small_type8
    }

}
