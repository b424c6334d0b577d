/*
 * Models one holiday entry read by Gson and formats its dates for display. The companion builds
 * day-count strings from the current time reported by DateUtils.
 */
package com.cf.balalaper.widget.widgets.memorial.config

import com.cf.balalaper.utils.DateUtils
import com.google.gson.annotations.SerializedName

data class HolidayConfig(
    @SerializedName("name") val name: String = "",
    @SerializedName("startTime") val startTime: Long = 0L,
    @SerializedName("endTime") val endTime: Long = 0L,
    @SerializedName("holiday") val holiday: Int = 0
) {
    val dateRange: String
        get() = "${formatDate(startTime)}-${formatDate(endTime)}"

    /**
     * Splits the "MM-dd" text at the dash and rejoins month and day with unit characters;
     * dateRange calls it for both ends.
     */
    fun formatDate(time: Long = startTime): String {
        val date = DateUtils.getTime(time, "MM-dd").split("-")
        return "${date[0]}月${date[1]}日"
    }

    companion object {
        fun getDaysLeftInWeek(): String {
            val weekDayValue = DateUtils.currentTime().getWeekDay()
            // Values 0 and 6 give "0"; any other value v gives 6 - v, so 2 gives "4".
            return if (weekDayValue == 0 || weekDayValue == 6) {
                "0"
            } else {
                "${6 - weekDayValue}"
            }
        }

        fun getDaysUntil(time: Long): String {
            val nowTime = DateUtils.getCurrentTimeMillis()
            val t = time - nowTime
            return if (t <= 0) {
                "0"
            } else {
                val r = DateUtils.ms2DayHourMin(t)
                "${r.days + 1}"
            }
        }
    }
}
