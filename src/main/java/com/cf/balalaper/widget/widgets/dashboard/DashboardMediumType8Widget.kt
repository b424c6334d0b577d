package com.cf.balalaper.widget.widgets.dashboard

import android.content.Context
import com.cmcm.cfwallpaper.R

/**
 * Dashboard medium type8 widget, reusing the middle unicorn clock renderer with its own layout.
 */
internal class DashboardMediumType8Widget(context: Context, tag: String) :
    MiddleUnicornClockWidget(context, tag) {

    /**
     * Only the layout differs. Rendering is inherited from MiddleUnicornClockWidget.
     */
    override fun getLayoutId(): Int = R.layout.cf_wallpaper_dashboard_medium_type8
}
