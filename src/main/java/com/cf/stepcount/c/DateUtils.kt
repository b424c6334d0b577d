/*
 * Formats epoch milliseconds, by default the current time, as a yyyy-MM-dd string in the default
 * time zone.
 */
package com.cf.stepcount.c

import java.text.SimpleDateFormat
import java.util.Date

object DateUtils {

    fun formatDate(time: Long = System.currentTimeMillis()): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val date = Date(time)
        val format = sdf.format(date)
        return format
    }

}
