/*
 * Stores each widget's JSON under its id and gives new widgets negative ids one below the last
 * negative key. bindWidget moves an entry to a fresh id and copies its snapshot path in
 * SnapshotStore.
 */
package com.cf.balalaper.widget.presister

import com.cf.balalaper.utils.JsonUtils
import com.google.gson.Gson

object WidgetRepository {
    val instance: WidgetRepository get() = this


    private val storage: WidgetStorage by lazy {
        MmkvWidgetStorage
    }

    private fun getLastStoredId(): Int = storage.getLastId()

    fun getAllWidgetData(): List<String> = storage.getAll()

    fun getWidgetData(id: String): String? = storage.get(id)

    fun saveWidgetData(widgetId: String, data: String) = storage.put(widgetId, data)

    fun removeWidgetData(widgetId: String) = storage.remove(widgetId)

    fun bindWidget(widgetId: String) {
        val data = getWidgetData(widgetId) ?: return
        // The old entry is removed before any checks, so it is gone even when binding stops early.
        removeWidgetData(widgetId)
        val map = with(JsonUtils) { data.parseMap() }
        if (map != null) {
            val canEdit = map["canEdit"] as? Boolean ?: true
            // A non-editable entry whose name contains '#' is dropped with no new copy; a missing
            // canEdit counts as editable.
            if (!canEdit) {
                val name = map["name"] as? String
                if (name?.contains("#") == true) return
            }
        }
        val newId = saveNewWidget(data) ?: return
        val snapshot = SnapshotStore.getSnapshot(widgetId)
        if (snapshot != null) {
            SnapshotStore.saveSnapshot(newId, snapshot)
        }
    }

    fun hasWidgetType(widgetType: String): Boolean {
        return getAllWidgetData().any { data ->
            val config = JsonUtils.parseClass(data, WidgetConfig::class.java)
            config?.type.orEmpty().contains(widgetType)
        }
    }

    fun saveNewWidget(json: String): String? {
        val lastId = getLastStoredId()
        val map = with(JsonUtils) { json.parseMap() } ?: return null
        val newMap = map.toMutableMap()
        val serviceType = newMap["service_type"] as? Double
        // A numeric service_type read as a Double is stored as an Int; a missing or non-Double
        // value becomes 0.
        newMap["service_type"] = serviceType?.toInt() ?: 0
        // Example: a last negative key of -3 gives new id "-4"; with no negative keys getLastId
        // returns -1, so the first id is "-2".
        val newId = (lastId - 1).toString()
        newMap["id"] = newId
        val newMapString = Gson().toJson(newMap)
        saveWidgetData(newId, newMapString)
        return newId
    }
}
