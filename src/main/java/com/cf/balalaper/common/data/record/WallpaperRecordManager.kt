package com.cf.balalaper.common.data.record

import com.cf.balalaper.common.prefs.PrefsStore

/** 设置过的壁纸记录：最近的在前，不重复，最多保留 [MAX] 条。 */
object WallpaperRecordManager {
    private const val KEY = "wallpaper_set_records"
    private const val MAX = 100

    fun saveRecord(id: Any) {
        val records = getRecords().toMutableList()
        records.remove(id.toString())
        records.add(0, id.toString())
        PrefsStore.putString(KEY, records.take(MAX).joinToString(","))
    }

    fun getRecords(): List<String> = PrefsStore.getString(KEY, "").split(",").filter { it.isNotEmpty() }
}
