package com.cf.balalaper.widget.presister

import android.content.Context
import com.cf.balalaper.application.MainApplication
import com.tencent.mmkv.MMKV

/**
 * 桌面小部件截图存储
 * 使用 MMKV 替代 SharedPreferences
 */
object SnapshotStore {
    val instance: SnapshotStore get() = this

    private const val WIDGET_SNAP_SHOT_KEY = "com.cf.balalaper.widget.snapshot_binding"

    /**
     * Lazy, so the migration runs on the first snapshot access.
     */
    private val kv: MMKV by lazy {
        val mmkv = MMKV.mmkvWithID(WIDGET_SNAP_SHOT_KEY, MMKV.MULTI_PROCESS_MODE)
        // 从旧的 SharedPreferences 迁移数据
        val oldPrefs = MainApplication.context.getSharedPreferences(WIDGET_SNAP_SHOT_KEY, Context.MODE_PRIVATE)
        val allData = oldPrefs.all
        // Old entries are copied and then cleared, so they are only migrated once.
        if (!allData.isNullOrEmpty()) {
            allData.forEach { (key, value) ->
                mmkv.encode(key, value as String?)
            }
            oldPrefs.edit().clear().apply()
        }
        mmkv
    }

    /**
     * 获取快照路径
     * @param widgetId 小部件 ID
     * @return 快照路径，不存在返回 null
     */
    fun getSnapshot(widgetId: String): String? = kv.decodeString(widgetId, null)

    /**
     * 保存快照路径
     * @param widgetId 小部件 ID
     * @param snapImagePath 快照图片路径
     */
    fun saveSnapshot(widgetId: String, snapImagePath: String) {
        kv.encode(widgetId, snapImagePath)
    }

    /**
     * 删除快照
     * @param widgetId 小部件 ID
     */
    fun deleteSnapshot(widgetId: String) {
        kv.remove(widgetId)
    }
}
