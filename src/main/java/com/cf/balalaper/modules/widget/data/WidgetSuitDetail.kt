/*
 * Name and preview image of a widget suit. fromJson returns null for null input and otherwise
 * defers to JsonUtils.parseClass.
 */
package com.cf.balalaper.modules.widget.data

import com.cf.balalaper.utils.JsonUtils
import com.google.gson.annotations.SerializedName

data class WidgetSuitDetail (
    @SerializedName("name") var name: String?,
    @SerializedName("preview_img") var previewImg: String?
) {
    companion object {
        fun fromJson(s: String?): WidgetSuitDetail? {
            if (s == null) return null
            return JsonUtils.parseClass(s, WidgetSuitDetail::class.java)
        }
    }
}
