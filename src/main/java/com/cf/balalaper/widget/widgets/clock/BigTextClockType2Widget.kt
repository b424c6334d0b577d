/*
 * Inherits the text-clock rendering unchanged except for three values: width and height from the
 * big-widget dimension resources, and a layout of its own.
 */
package com.cf.balalaper.widget.widgets.clock

import android.content.Context
import com.cmcm.cfwallpaper.R

class BigTextClockType2Widget(context: Context, tag: String) : TextClockType2Widget(context, tag) {
     /**
      * Pixel offset truncates the dimension to whole pixels.
      */
     override fun getWidgetWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_width)
    }

     override fun getWidgetHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_height)
    }

     override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_big_text_clock_type2_widget_layout
    }
}
