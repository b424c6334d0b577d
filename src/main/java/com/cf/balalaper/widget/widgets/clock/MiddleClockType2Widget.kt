package com.cf.balalaper.widget.widgets.clock

import android.content.Context
import com.cmcm.cfwallpaper.R

/**
 * Digital clock type 2 on the medium widget ("clock_digital1"): the small form's layout and binding
 * at the medium size.
 */
class MiddleClockType2Widget(context: Context, tag: String) : TextClockType2Widget(context, tag) {
    override fun getWidgetWidth() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    override fun getWidgetHeight() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
}
