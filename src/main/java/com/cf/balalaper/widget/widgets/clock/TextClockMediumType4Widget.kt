/*
 * Gives the type-4 text clock a medium footprint. It overrides the width, height and layout hooks
 * of TextClockType4Widget and inherits everything else.
 */
package com.cf.balalaper.widget.widgets.clock

import android.content.Context
import com.cmcm.cfwallpaper.R

class TextClockMediumType4Widget(context: Context, tag: String) : TextClockType4Widget(context, tag) {

    /**
     * getDimensionPixelOffset truncates the dimension to whole pixels.
     */
    override fun getWidgetWidth(): Int {
        return getContext().getResources().getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }

    override fun getWidgetHeight(): Int {
        return getContext().getResources().getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }

    override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_medium_text_clock_type4_widget_layout
    }
}
