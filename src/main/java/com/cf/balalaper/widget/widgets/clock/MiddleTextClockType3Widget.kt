/*
 * Inherits the text-clock rendering but uses the big-widget dimensions, its own layout and a full
 * date with slashes in place of the inherited date text.
 */
package com.cf.balalaper.widget.widgets.clock

import android.content.Context
import com.cf.balalaper.utils.DateUtils
import com.cmcm.cfwallpaper.R

open class MiddleTextClockType3Widget(context: Context, tag: String) : TextClockType2Widget(context, tag) {

     override fun getWidgetWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_width)
    }

     override fun getWidgetHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_height)
    }

     override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_middle_text_clock_type3_widget_layout
    }

    override fun getDateText(): String {
        val time = DateUtils.currentTime()
        val fullYear= time.getYear()
        // Month and day are zero-padded to two digits and the year is not, so month 3, day 7 gives
        // "<year>/03/07". The month is printed exactly as getMonth returns it.
        val monthDay = String.format("%02d/%02d",time.getMonth(),time.getMonthDay())
        return "$fullYear/$monthDay"
    }
}
