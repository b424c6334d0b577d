package com.cf.balalaper.widget.widgets.clock

import android.content.Context
import com.cmcm.cfwallpaper.R

/**
 * Digital clock type 3 on the medium widget ("clock_digital2"): the middle type-3 layout and date
 * text of MiddleTextClockType3Widget at the medium size.
 */
class MiddleClockType3Widget(context: Context, tag: String) : MiddleTextClockType3Widget(context, tag) {
    override fun getWidgetWidth() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    override fun getWidgetHeight() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
}
