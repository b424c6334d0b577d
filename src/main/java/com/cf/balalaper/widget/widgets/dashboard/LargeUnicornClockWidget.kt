/*
 * Open large unicorn clock built on StatusDashboardWidget that sets the layout and the big height,
 * with getWidgetSize returning the big width. Subclasses such as the type 8 widget change only the
 * layout.
 */
package com.cf.balalaper.widget.widgets.dashboard

import android.content.Context
import com.cmcm.cfwallpaper.R

internal open class LargeUnicornClockWidget(context: Context, tag: String) :
    StatusDashboardWidget(context, tag) {

    override fun getLayoutId(): Int = R.layout.cf_wallpaper_large_unicorn_clock_widget

    override fun getWidgetHeight(): Int = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_height)

    override fun getWidgetSize(): Int = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_width)

}
