/*
 * Builds HourMinute values from epoch milliseconds or from "HH:mm" text, using the local time
 * zone.
 */
package com.cf.balalaper.modules.common

import com.cf.balalaper.utils.DateUtils
import java.text.SimpleDateFormat

fun fromMillis(ms: Long): HourMinute {
    val date = DateUtils.getDateByLong(ms)
    return HourMinute(date.hours, date.minutes, date.seconds)
}

/**
 * Seconds come from the argument, not the text; text that does not start with a valid time makes
 * parse throw ParseException.
 */
fun String.parseTime(second: Int): HourMinute {
    val dateFormat = SimpleDateFormat("HH:mm")
    val date = dateFormat.parse(this)
    return HourMinute(date.hours, date.minutes, second)
}
