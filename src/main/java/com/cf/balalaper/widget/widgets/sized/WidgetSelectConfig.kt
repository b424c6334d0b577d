/*
 * Reads the same widget JSON as a list of timed items plus a default index, which BaseSizedWidget
 * uses to decide which item to render.
 */
package com.cf.balalaper.widget.widgets.sized

import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.widget.widgets.sized.timing.TimeChangeConfig
import com.google.gson.annotations.SerializedName

// 根据时间选择组件
internal class WidgetSelectConfig {
    @SerializedName("items")
    private lateinit var items: List<TimeChangeConfig>

    // 默认选择的项
    @SerializedName("defaultSelect")
    private var defaultSelect: Int = 0

    fun getItems(): List<TimeChangeConfig> {
        return items
    }

    fun getDefaultSelect(): Int {
        return defaultSelect
    }

    companion object {
        fun parse(json: String): WidgetSelectConfig? {
            return JsonUtils.parseClass(json, WidgetSelectConfig::class.java)
        }
    }
}
