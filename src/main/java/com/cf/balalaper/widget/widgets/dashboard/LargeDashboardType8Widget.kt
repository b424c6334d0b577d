/*
 * Large unicorn clock widget that only swaps in the type 8 layout, keeping the parent's big
 * dimensions and behaviour.
 */
package com.cf.balalaper.widget.widgets.dashboard

import android.content.Context
import com.cmcm.cfwallpaper.R

internal class LargeDashboardType8Widget(context: Context, tag: String) :
    LargeUnicornClockWidget(context, tag) {
    override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_dashboard_large_type8
    }

}
