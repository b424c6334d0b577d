/*
 * A time of day in hours, minutes and seconds, compared field by field in that order. It computes
 * second differences, which can wrap past midnight, and range checks whose range can also wrap.
 */
package com.cf.balalaper.modules.common

class HourMinute(private val hours: Int, private val minutes: Int, private val seconds: Int = 0) {
    companion object {
        private val ZERO = HourMinute(0, 0)
        private val END_OF_DAY = HourMinute(23, 59)
    }

    /**
     * Returns how far this time lies after another, in seconds: 10:30 with 10:00 gives 1800. An
     * equal or earlier time gives 0, unless overDay wraps it: 01:00 with 23:00 gives (23:59 −
     * 23:00) 3540 plus 3600, so 7140.
     */
    fun secondsUntil(another: HourMinute, overDay: Boolean): Int = when {
        isBefore(another) && overDay -> {
            END_OF_DAY.secondsUntil(another, false) + secondsUntil(ZERO, false)
        }

        !isAfter(another) -> 0
        else -> (hours - another.hours) * 3600 + (minutes - another.minutes) * 60 + (seconds - another.seconds)
    }

    fun isBefore(another: HourMinute): Boolean = when {
        hours < another.hours -> true
        hours > another.hours -> false
        hours == another.hours && minutes < another.minutes -> true
        hours == another.hours && minutes > another.minutes -> false
        hours == another.hours && minutes == another.minutes && seconds < another.seconds -> true
        else -> false
    }

    /**
     * Both ends count as inside. For 22:00 to 02:00, 23:00 passes as inside 22:00–23:59 and 01:00
     * as inside 00:00–02:00.
     */
    fun isWithin(start: HourMinute, end: HourMinute): Boolean {
        return when {
            isSameAs(start) || isSameAs(end) -> true
            // Range wraps past midnight
            start.isAfter(end) -> {
                isWithin(start, END_OF_DAY) || isWithin(ZERO, end)
            }

            isAfter(start) && isBefore(end) -> true
            else -> false
        }
    }

    fun isAfter(another: HourMinute): Boolean = when {
        hours > another.hours -> true
        hours < another.hours -> false
        hours == another.hours && minutes > another.minutes -> true
        hours == another.hours && minutes < another.minutes -> false
        hours == another.hours && minutes == another.minutes && seconds > another.seconds -> true
        else -> false
    }

    fun isSameAs(another: HourMinute): Boolean {
        return another.hours == hours &&
                another.minutes == minutes &&
                another.seconds == seconds
    }

    /**
     * Compares the same three fields as isSameAs, and hashCode mixes them so equal values hash
     * alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HourMinute) return false

        if (hours != other.hours) return false
        if (minutes != other.minutes) return false
        if (seconds != other.seconds) return false

        return true
    }

    override fun hashCode(): Int {
        var result = hours
        result = 31 * result + minutes
        result = 31 * result + seconds
        return result
    }

    override fun toString(): String {
        return "HourMinute(hours=$hours, minutes=$minutes, second=$seconds)"
    }
}
