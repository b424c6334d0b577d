/*
 * Large weather panel: overrides getWidth, getHeight and getLayoutId, the hooks WeatherPanelWidget
 * reads, so the cached view, image decoding and capture all use big-widget size.
 */
package com.cf.balalaper.widget.widgets.panel

import android.content.Context
import com.cmcm.cfwallpaper.R

class Panel4Widget(context: Context, tag: String) : WeatherPanelWidget(context, tag) {
    override fun getWidth() = getContext().resources
        .getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_width)

    override fun getHeight() = getContext().resources
        .getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_height)

    override fun getLayoutId() = R.layout.cf_wallpaper_panel4_large_layout
}
