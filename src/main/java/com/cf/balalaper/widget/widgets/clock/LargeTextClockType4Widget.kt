/*
 * Reuses TextClockType4Widget apart from three overrides. The widget width and height are read as
 * pixel offsets of the common big-widget dimensions, and the layout id points to the large type4
 * layout.
 */
package com.cf.balalaper.widget.widgets.clock

import android.content.Context
import com.cmcm.cfwallpaper.R

class LargeTextClockType4Widget(context: Context, tag: String) : TextClockType4Widget(context, tag) {

    override fun getWidgetWidth() =
        getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_width)

    override fun getWidgetHeight() =
        getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_height)

    override fun getLayoutId() = R.layout.cf_wallpaper_large_text_clock_type4_widget_layout
}
