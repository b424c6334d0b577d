/*
 * Type-10 dashboard that reuses the small widget's logic but supplies its own large layout and the
 * shared big widget dimensions.
 */
package com.cf.balalaper.widget.widgets.dashboard

import android.content.Context
import com.cmcm.cfwallpaper.R

/**
 * 大型仪表盘：样式十（type10）
 */
class LargeType10DashboardWidget(context: Context, tag: String) : DashboardSmallType10Widget(context, tag) {

    override fun getLayoutId(): Int = R.layout.cf_wallpaper_dashboard_large_type10

    /**
     * Despite the name, this returns the big widget width, and the height getter is overridden
     * separately.
     */
    override fun getWidgetSize(): Int = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_width)

    override fun getWidgetHeight(): Int = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_height)
}
