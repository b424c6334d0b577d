/*
 * Sets up DashboardWidget2 as a large type 9 dashboard, with its own layout and the big widget
 * width and height, each read from resources on every call.
 */
package com.cf.balalaper.widget.widgets.dashboard

import android.content.Context
import com.cmcm.cfwallpaper.R

internal class LargeDashboardType9Widget(context: Context, tag: String) : DashboardWidget2(context, tag) {

    override fun getLayoutId(): Int = R.layout.cf_wallpaper_dashboard_large_type9

    override fun getWidgetHeight(): Int = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_height)

    override fun getWidgetWidth(): Int = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_width)
}
