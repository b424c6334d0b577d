/*
 * Wraps a JSON-derived, string-keyed map of widget edit arguments, reading and writing a few known
 * keys in place and turning the map back into JSON. fromJson builds the map with Gson, so nested
 * objects arrive as maps, arrays as lists and numbers as Double, and the getters cast to match.
 * setCurrentIndex and updateWidgetConfig change the wrapped map itself, while copyArguments hands
 * out a shallow copy.
 */
package com.cf.balalaper.modules.widget

import com.cf.balalaper.modules.widget.data.WidgetLocalConfig
import com.cf.balalaper.utils.JsonUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

data class WidgetEditArguments(
    private val arguments: MutableMap<String, Any>
) {
    fun copyArguments(): Map<String, Any> = HashMap<String, Any>(arguments)
    fun setCurrentIndex(index: Int) {
        arguments["currentIndex"] = index
    }
    fun getCurrentIndex(): Int {
        // Gson stores numbers as Double, so the value is read as Number; for example, 2.0 becomes
        // 2, and a missing key gives 0.
        return (arguments["currentIndex"] as Number?)?.toInt() ?: 0
    }
    /**
     * Each list entry is serialized back to JSON and parsed as WidgetLocalConfig. Its id is then
     * replaced by the "widget_id" string, or by null when that key is absent or not a string.
     * Returns null when the list key is missing.
     */
    fun getWidgetConfigs(): List<WidgetLocalConfig>? {
        val widgetBeanJsonList =
            (arguments["widgetBeanJsonList"] as List<*>?)
                ?.map { Gson().toJson(it as Map<*, *>) }
        return widgetBeanJsonList?.map {
            val widgetConfig = Gson().fromJson(it, WidgetLocalConfig::class.java)
            widgetConfig.copy(id = arguments["widget_id"] as? String)
        }?.toList()
    }
    fun updateWidgetConfig(idx: Int, config: Map<String, Any?>) {
        val list = arguments["widgetBeanJsonList"] as MutableList<Any?>? ?: return
        // A JSON string under "data" is swapped for its parsed map when parsing yields a value, so
        // the stored entry has the same nested-object shape that fromJson produces.
        val mutableConfig = HashMap<String, Any?>(config)
        (mutableConfig["data"] as? String)?.let { data ->
            with(JsonUtils) { data.parseMap() }?.let { jsonObj ->
                mutableConfig["data"] = jsonObj
            }
        }
        // An idx at or past the end of the list is ignored rather than appended.
        if (list.size > idx) {
            list[idx] = mutableConfig
        }
    }
    fun hasWidgets(): Boolean {
        return (arguments["widgetBeanJsonList"] as List<Map<String, Any>>?)?.isNotEmpty() ?: false
    }
    fun toJsonString(): String {
        return JsonUtils.toJson(arguments).orEmpty()
    }

    companion object {
        fun fromJson(argumentsJson: String?): WidgetEditArguments {
            // Gson returns null for a null or empty JSON argument, which falls back to an empty
            // map.
            return Gson().fromJson<MutableMap<String, Any>?>(argumentsJson,
                object : TypeToken<MutableMap<String, Any>>() {}.type)
                .let { WidgetEditArguments(it ?: mutableMapOf()) }
        }
    }

}
