/*
 * Uses DashboardWidget2's rendering with its own layout. It overrides the size hooks so the widget
 * is measured at the common middle-widget width and height from dimension resources.
 */
package com.cf.balalaper.widget.widgets.dashboard

import android.content.Context
import com.cmcm.cfwallpaper.R

/**
 * Dashboard medium type9 widget with the common middle widget size.
 */
class DashboardMediumType9Widget(context: Context, tag: String) :
    DashboardWidget2(context, tag) {

    override fun getLayoutId(): Int = R.layout.cf_wallpaper_dashboard_medium_type9

    override fun getWidgetWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }

    override fun getWidgetHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }
}
