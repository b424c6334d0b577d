/*
 * Middle-sized WeatherPanelWidget variant that changes only its width, height and layout resource.
 */
package com.cf.balalaper.widget.widgets.panel

import android.content.Context
import com.cmcm.cfwallpaper.R

class SimpleTimeWidget(context: Context, tag: String) : WeatherPanelWidget(context, tag) {

    override fun getWidth(): Int =
        getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)

    override fun getHeight(): Int =
        getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)


    override fun getLayoutId(): Int =
        R.layout.cf_wallpaper_panel4_middle_layout
}
