/*
 * Inherits SplitClockWidget and overrides only getWidth, getHeight and getLayoutId. The size is
 * read from the common big-widget dimensions as pixel offsets, and the layout id names the large
 * type8 layout.
 */
package com.cf.balalaper.widget.widgets.clock

import android.content.Context
import com.cmcm.cfwallpaper.R

class LargeTextClockType8Widget(context: Context, tag: String) : SplitClockWidget(context, tag) {

    override fun getWidth() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_width)

    override fun getHeight() =
        getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_height)

    override fun getLayoutId() = R.layout.cf_wallpaper_large_text_clock_type8_widget_layout
}
