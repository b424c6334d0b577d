/*
 * Describes one selectable item: its type and a start and end time of day, kept as strings. These
 * are parsed into HourMinute values the first time they are needed and then cached. isActiveAt
 * turns a millisecond instant into a local hour and minute and checks it against that window.
 * Equality and the hash cover the four serialized fields and ignore the caches.
 */
package com.cf.balalaper.widget.widgets.sized.timing

import android.text.format.Time
import com.cf.balalaper.modules.common.HourMinute
import com.cf.balalaper.modules.common.parseTime
import com.cf.balalaper.utils.TimeInfo
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TimeChangeConfig {
    @SerializedName("tag")
    private var tag: String? = null
    @SerializedName("type")
    private lateinit var type: String

    @SerializedName("changeStartTime")
    private var changeStartTime: String? = null
    @SerializedName("changeEndTime")
    private var changeEndTime: String? = null

    /**
     * Parsed values are kept here so that repeated activity checks do not parse the strings again.
     */
    @Expose
    private var startTimeCache: HourMinute? = null
    @Expose
    private var endTimeCache: HourMinute? = null

    fun getStartTime(): HourMinute {
        val cache = startTimeCache
        // The cache is rebuilt when it is null or equal to the unsetTime marker. A missing start
        // string gives 00:00, and that value is then cached.
        if (cache == null || cache == unsetTime) {
            val time = changeStartTime?.let {
                it.parseTime(0)
            } ?: zeroTime
            startTimeCache = time
            return time
        }
        return cache
    }

    fun isActiveAt(timeInMillis: Long): Boolean {
        // android.text.format.Time uses the device's default time zone, so the window is compared
        // against local wall-clock time.
        val systemTime = Time()
        systemTime.set(timeInMillis)
        val time = TimeInfo(systemTime)
        val currentTime = HourMinute(
            time.getHour(),
            time.getMinute()
        )
        val startTime = getStartTime()
        val endTime = getEndTime()
        return currentTime.isWithin(startTime, endTime)
    }

    fun getEndTime(): HourMinute {
        val cache = endTimeCache
        // Same lazy parse as the start time, but with 59 passed to parseTime. A missing end string
        // also gives 00:00.
        if (cache == null || cache == unsetTime) {
            val time = changeEndTime?.let {
                it.parseTime(59)
            } ?: zeroTime
            endTimeCache = time
            return time
        }
        return cache
    }

    fun isActiveNow(): Boolean {
        return isActiveAt(System.currentTimeMillis())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TimeChangeConfig) return false

        if (tag != other.tag) return false
        if (type != other.type) return false
        if (changeStartTime != other.changeStartTime) return false
        if (changeEndTime != other.changeEndTime) return false

        return true
    }

    fun getType(): String {
        return type
    }

    override fun hashCode(): Int {
        var result = tag?.hashCode() ?: 0
        result = 31 * result + type.hashCode()
        result = 31 * result + (changeStartTime?.hashCode() ?: 0)
        result = 31 * result + (changeEndTime?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TimeChangeConfig(tag=$tag, type=$type, changeStartTime=$changeStartTime, changeEndTime=$changeEndTime)"
    }

    companion object {
        /**
         * Marks a cache as not yet valid. A cached value equal to -1:-1 makes the getters parse
         * the string again.
         */
        private val unsetTime = HourMinute(
            -1,
            -1
        )
        private val zeroTime = HourMinute(
            0,
            0
        )
    }
}
