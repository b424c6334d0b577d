/*
 * Counts whole years and whole months from d2 to d1 using the default Calendar's year, month and
 * day fields; the results are positive when d1 is later.
 */
package com.cf.balalaper.utils

import java.util.Calendar
import java.util.Date

class MonthDiff(d1: Date, d2: Date)
{
    private val year1: Int
    private val year2: Int
    private val month1: Int
    private val month2: Int
    private val day1: Int
    private val day2: Int

    init {
        val c1 = Calendar.getInstance()
        val c2 = Calendar.getInstance()
        c1.time = d1
        c2.time = d2
        year1 = c1.get(Calendar.YEAR)
        year2 = c2.get(Calendar.YEAR)
        month1 = c1.get(Calendar.MONTH)
        month2 = c2.get(Calendar.MONTH)
        day1 = c1.get(Calendar.DAY_OF_MONTH)
        day2 = c2.get(Calendar.DAY_OF_MONTH)
    }

    // get diff year
    val fullYears: Int
        get() {
            val ret = year1 - year2
            // Takes one year off when d1 has not yet reached d2's month and day within its year.
            return if (month1 < month2 || month1 == month2 && day1 < day2) {
                ret - 1
            } else {
                ret
            }
        }

    // get diff month
    val totalMonths: Int
        get() {
            // For example, take d1 on day 10 of month 2 and d2 on day 20 of month 4, three years
            // apart: 12+2-4 gives 10, minus 1 for the day gives 9, fullYears is 2, so the result
            // is 33.
            var res = 12 + month1 - month2
            if (day1 < day2)
                res -= 1

            return (res % 12) + 12 * fullYears
        }
}
