/*
 * Gives weather widgets shared helpers: a radius read once at construction, current-time text from
 * DateUtils, and middle widget dimensions read from resources on each call.
 */
package com.cf.balalaper.widget.widgets.weather

import android.content.Context

import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cmcm.cfwallpaper.R

abstract class WeatherWidgetBase(
    context: Context,
    tag: String,
) : BaseWidget2(context, tag) {

    /**
     * getDimensionPixelSize rounds the scaled value and keeps any nonzero size at least 1 pixel.
     */
    protected val radius =
        context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)

    // A value of 24 selects the 24-hour clock, anything else the 12-hour clock.
    protected fun formatTime(hourOfDay: Int): String {
        return if (hourOfDay == 24) {
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "HH:mm")
        } else {
            // Any value but 24, such as 12, lands here; hourOfDay only picks the pattern and is
            // never shown itself.
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "hh:mm")
        }
    }

    protected fun formatHourOnly(hourOfDay: Int): String {
        return if (hourOfDay == 24) {
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "HH")
        } else {
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "hh")
        }
    }

    /**
     * getDimensionPixelOffset truncates the scaled value, unlike the rounding used for radius.
     */
    protected fun getMiddleWidgetHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }

    protected fun getMiddleWidgetWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }
}
