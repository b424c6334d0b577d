/*
 * Wraps an android.text.format.Time and exposes its fields, with the month shifted to start at 1,
 * plus weekday names in Chinese (short and full) and English. The three name methods map weekDay 0
 * to Sunday through 6 to Saturday and return an empty string for any other value.
 */
package com.cf.balalaper.utils

import android.text.format.Time
import com.cmcm.cfwallpaper.R

class TimeInfo (private val time: Time) {
    /**
     * Gets the hour field. The value is between 0 and 23.
     */
    fun getHour(): Int {
        return time.hour
    }

    /**
     * Gets the minute field. The value is between 0 and 59.
     */
    fun getMinute(): Int {
        return time.minute
    }

    /**
     * Gets the second field. The value is between 0 and 59.
     */
    fun getSecond(): Int {
        return time.second
    }

    /**
     * Gets the year.
     */
    fun getYear(): Int {
        return time.year
    }

    /**
     * Gets the month. January is 1.
     */
    fun getMonth(): Int {
        // Time stores months as 0 to 11, so adding one makes January 1 and December 12.
        return time.month + 1
    }

    /**
     * Gets the day of the month. The values are 1...31.
     */
    fun getMonthDay(): Int {
        return time.monthDay
    }


    /**
     * weekDay
     */
    fun getWeekDay(): Int {
        return time.weekDay
    }
    /**
     * chinese short weekDay
     */
    fun getChineseShortWeekday():String{
        return when (getWeekDay()) {
            0 -> "周日"
            1 -> "周一"
            2 -> "周二"
            3 -> "周三"
            4 -> "周四"
            5 -> "周五"
            6 -> "周六"
            else -> ""
        }
    }
    /**
     * chinese weekDay
     */
    fun getChineseWeekday():String{
        return when (getWeekDay()) {
            0 -> "星期日"
            1 -> "星期一"
            2 -> "星期二"
            3 -> "星期三"
            4 -> "星期四"
            5 -> "星期五"
            6 -> "星期六"
            else -> ""
        }
    }
    /**
     * english weekDay
     */
    fun getEnglishWeekday():String{
        return when (getWeekDay()) {
            0 -> "Sunday"
            1 -> "Monday"
            2 -> "Tuesday"
            3 -> "Wednesday"
            4 -> "Thursday"
            5 -> "Friday"
            6 -> "Saturday"
            else -> ""
        }
    }

    fun getPeriodOfDay():String{
        // Reads the hour from DateUtils.currentTime() rather than from the wrapped time, so the
        // result describes the present moment: hour 11 picks time_forenoon and hour 12 picks
        // time_afternoon.
        val state = StringUtils.getString(if (DateUtils.currentTime().getHour() < 12) R.string.time_forenoon else R.string.time_afternoon)
        return state
    }

}
