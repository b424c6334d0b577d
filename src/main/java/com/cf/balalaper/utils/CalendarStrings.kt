package com.cf.balalaper.utils

import com.cmcm.cfwallpaper.R

/** Month and weekday names of the calendar widgets; weekday lists start on Sunday unless named otherwise. */
object CalendarStrings {
    object StringArrays {
        private fun array(id: Int): Array<String> = DeviceUtils.getContext().resources.getStringArray(id)
        fun monthNames() = array(R.array.calendar_month_names)
        fun altLocaleMonthNames() = array(R.array.calendar_month_names_en)
        fun monthShortNames() = array(R.array.calendar_month_short_names_en)
        fun weekdayNames() = array(R.array.calendar_weekday_names)
        fun shortWeekDayNames() = array(R.array.calendar_weekday_short_names)
        fun getLongWeekdayNames() = array(R.array.calendar_weekday_long_names)
        fun scaledWeekdayNames() = array(R.array.calendar_weekday_names_en)
        fun weekDaysFromMonday() = array(R.array.calendar_weekday_names_from_monday)
    }
}
