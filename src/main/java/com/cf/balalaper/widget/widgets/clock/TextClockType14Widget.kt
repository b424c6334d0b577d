/*
 * A medium text clock built on TextClockWidget that supplies only its pixel size and its type-14
 * layout. TextClockType15Widget extends it and swaps the layout.
 */
package com.cf.balalaper.widget.widgets.clock

import android.content.Context
import com.cmcm.cfwallpaper.R

open class TextClockType14Widget(context: Context, tag: String) : TextClockWidget(context, tag) {


    override fun getWidgetWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }

    override fun getWidgetHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }

    /**
     * The class is open, so a subclass can replace just this layout.
     */
    override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_text_clock_medium_type14
    }
}
