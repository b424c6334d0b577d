/*
 * Calendar variant of the medium dial-clock widget. It swaps in its own layout and styles the
 * CalendarView with the inherited text color and font. It builds the date caption from today's
 * solar date and lunar date.
 */
package com.cf.balalaper.widget.widgets.calendar

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.widget.loader.LunarCalendar
import com.cf.balalaper.widget.widgets.calendar.view.CalendarView
import com.cf.balalaper.widget.widgets.clock.config.AnalogClockConfig
import com.cf.balalaper.widget.widgets.clock.dialclock.MediumDialClockWidget
import com.cmcm.cfwallpaper.R
import java.util.Date

open class CalendarMediumWidget(context: Context, tag: String) : MediumDialClockWidget(context, tag) {

    override fun getLayoutRes(): Int {
        return R.layout.cf_wallpaper_calendar_medium_type_12
    }

    override fun applyCalendarStyle(
        config: AnalogClockConfig,
        layout: View,
        data: Map<String, Bitmap?>
    ) {
        layout.findViewById<CalendarView?>(R.id.calendar_view)?.setTextStyle(
            textColor,
            font
        )
    }

    override fun getDatePattern(): String {
        // Example: the solar part looks like 03月15日, and a lunar month 2, day 5 appends 2月5 after
        // a space.
        val date = DateUtils.getStringNow("MM月dd日")
        val calendar = LunarCalendar.fromDate(Date())
        val lunar = calendar.month.toString() + "月" + calendar.day
        return date + " " + lunar
    }
}
