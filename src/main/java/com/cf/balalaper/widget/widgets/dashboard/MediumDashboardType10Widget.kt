/*
 * Reuses the small type 10 dashboard logic at medium size by overriding the layout, height and
 * size.
 */
package com.cf.balalaper.widget.widgets.dashboard

import android.content.Context
import com.cmcm.cfwallpaper.R

class MediumDashboardType10Widget(context: Context, tag: String) :
    DashboardSmallType10Widget(context, tag) {

    override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_dashboard_medium_type10
    }

    override fun getWidgetHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }

    /**
     * Size here means the medium widget width.
     */
    override fun getWidgetSize(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }
}
