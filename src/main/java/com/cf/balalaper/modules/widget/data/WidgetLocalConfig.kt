/*
 * Describes one locally stored widget, mapped to and from JSON by Gson through the SerializedName
 * keys. The companion turns size strings into WidgetType. getPreviewData copies data into a new
 * ordered map, adds flutter, size and name markers, and serializes the result. toJson serializes
 * the whole config.
 */
package com.cf.balalaper.modules.widget.data

import com.cf.balalaper.widget.provider.WidgetType
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class WidgetLocalConfig(
    @SerializedName("id") val id: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("size") val size: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("position") val position: String?,
    @SerializedName("service_type") val serviceType: Int?,
    @SerializedName("data") val data: HashMap<String, Any>?
) {
    /**
     * widget Size
     */
    companion object {
        const val SIZE_LARGE = "large"
        const val SIZE_MEDIUM = "medium"
        const val SIZE_SMALL = "small"
        const val SIZE_SUPER_46 = "super46"

        /**
         * Any string other than the four size constants yields LITTE, the same as SIZE_SMALL.
         */
        fun String.toWidgetType(): WidgetType {
            return when (this) {
                SIZE_LARGE -> WidgetType.LARGE
                SIZE_MEDIUM -> WidgetType.MEDIUM
                SIZE_SUPER_46 -> WidgetType.SUPER_46
                SIZE_SMALL -> WidgetType.LITTE
                else -> WidgetType.LITTE
            }
        }
    }


    /**
     * Returns "" when data is null. Otherwise the copy keeps data's keys, but the three added keys
     * overwrite any entries with the same names.
     */
    fun getPreviewData() =
        data?.let { hashMap -> hashMap.let {
            LinkedHashMap<String, Any>().let {
                it.putAll(hashMap)
                it["widget_flutter"] = 1
                // Stores the widget's size field.
                it["widget_size"] = this@WidgetLocalConfig.size ?: ""
                it["widget_name"] = name ?: ""
                Gson().toJson(it)
            }
        }
        } ?: ""


    fun toJson(): String {
        return Gson().toJson(this)
    }

}
