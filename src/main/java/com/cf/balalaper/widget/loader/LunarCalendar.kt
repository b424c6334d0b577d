package com.cf.balalaper.widget.loader

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * A Chinese lunar date (农历), converted from a Gregorian date between 1900-01-31 and 2100-12-31.
 * year is the lunar year number, month and day the names the widgets show ("闰四", "初一").
 */
class LunarCalendar(val year: Int, val month: String, val day: String) {
    companion object {
        /**
         * Lunar year data from 1900: bits 0-3 the leap month (0 = none), bits 4-15 whether months
         * 12..1 have 30 days, bit 16 whether the leap month has 30 days.
         */
        private val LUNAR_INFO = intArrayOf(
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
            0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
            0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
            0x0d520
        )
        private val MONTH_NAMES = arrayOf("正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊")
        private val DAY_TENS = arrayOf("初", "十", "廿", "三")
        private val DIGITS = arrayOf("一", "二", "三", "四", "五", "六", "七", "八", "九", "十")
        private const val DAY_MS = 86_400_000L

        private fun leapMonth(y: Int) = LUNAR_INFO[y - 1900] and 0xf
        private fun leapDays(y: Int) = if (leapMonth(y) == 0) 0 else if (LUNAR_INFO[y - 1900] and 0x10000 != 0) 30 else 29
        private fun monthDays(y: Int, m: Int) = if (LUNAR_INFO[y - 1900] and (0x10000 shr m) != 0) 30 else 29
        private fun yearDays(y: Int) = (1..12).sumOf { monthDays(y, it) } + leapDays(y)

        fun dayName(day: Int): String = when (day) {
            10 -> "初十"
            20 -> "二十"
            30 -> "三十"
            else -> DAY_TENS[day / 10] + DIGITS[(day - 1) % 10]
        }

        fun fromDate(date: Date): LunarCalendar {
            val local = Calendar.getInstance().apply { time = date }
            val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
                clear(); set(local[Calendar.YEAR], local[Calendar.MONTH], local[Calendar.DAY_OF_MONTH])
            }
            // Day 0 is 1900-01-31, the first day of lunar year 1900.
            var offset = ((utc.timeInMillis - Date.UTC(0, 0, 31, 0, 0, 0)) / DAY_MS).toInt()
            var year = 1900
            while (offset >= yearDays(year)) offset -= yearDays(year++)
            val leap = leapMonth(year)
            var month = 1
            var isLeap = false
            while (true) {
                val days = if (isLeap) leapDays(year) else monthDays(year, month)
                if (offset < days) break
                offset -= days
                if (!isLeap && month == leap) isLeap = true else { isLeap = false; month++ }
            }
            return LunarCalendar(year, (if (isLeap) "闰" else "") + MONTH_NAMES[month - 1], dayName(offset + 1))
        }
    }
}
