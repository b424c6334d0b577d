package com.cf.balalaper.widget.widgets.memorial.config

import com.cf.balalaper.utils.DateUtils
import com.google.gson.annotations.SerializedName

data class HolidayResponse(
    @SerializedName("items") private val items: List<HolidayConfig> = emptyList()
) {
    /**
     * Returns up to count + 1 entries, none if there are no items. The first is the first entry
     * not yet ended, or the last entry if
     * all have ended. It is followed by count entries starting there, or by the final count
     * entries (all entries if there are fewer) when fewer remain.
     */
    fun getNearbyHolidays(count: Int = 4): List<HolidayConfig> {
        val nowTime = DateUtils.getCurrentTimeMillis()
        var i = items.indexOfFirst { it.endTime >= nowTime }
        val originList: MutableList<HolidayConfig>
        if (items.isEmpty()) return emptyList()
        if (i == -1 || i > items.size - count) {
            originList = items.subList(maxOf(0, items.size - count), items.size).toMutableList()
        } else {
            originList = items.subList(i, i + count).toMutableList()
        }
        if (i == -1) {
            i = items.size - 1
        }
        originList.add(0, items[i])
        return originList
    }
}
