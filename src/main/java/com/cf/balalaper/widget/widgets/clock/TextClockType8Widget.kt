/*
 * A split clock in the medium size with its own type-8 layout. Its Chinese date is replaced by the
 * LunarCalendar month and day for the current moment.
 */
package com.cf.balalaper.widget.widgets.clock

import android.content.Context
import com.cf.balalaper.widget.loader.LunarCalendar
import com.cmcm.cfwallpaper.R
import java.util.Date

open class TextClockType8Widget(context: Context, tag: String) : SplitClockWidget(context, tag) {


    override fun getWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }

    override fun getHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }

    override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_medium_text_clock_type8_widget_layout
    }


    /**
     * Joins the month, 月, a newline and the day, so the month is on the first line and the day on
     * the second. A fresh Date is taken on each call.
     */
    override fun getChineseDate(): String {
        val lunarDate = LunarCalendar.fromDate(Date())
        return lunarDate.month + "月" + "\n" + lunarDate.day
    }


}
