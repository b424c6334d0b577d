/*
 * Holds the settings of a multi-entry memorial-day widget, read by Gson, with a list of
 * MemorialDayConfig entries. Colors are kept as strings and turned into ints only through
 * ColorUtils.
 */
package com.cf.balalaper.widget.widgets.memorial.config

import android.graphics.Color
import com.cf.balalaper.utils.ColorUtils
import com.google.gson.annotations.SerializedName

data class MultiMemorialDayConfig(
    @SerializedName("backgroundColor") private val backgroundColor: String = "",
    @SerializedName("backgroundImage") val backgroundImage: String = "",
    @SerializedName("borderImage") val borderImage: String = "", // 边框装饰图片
    @SerializedName("isGlobalEdit") private val isGlobalEdit: Boolean = true,
    @SerializedName("defaultSelect") val defaultSelect: Int = 1,
    @SerializedName("items") val items: MutableList<MemorialDayConfig> = ArrayList(),
    @SerializedName("textColor") private val textColor: String = ""
) {
    // 背景色，解析不出时使用 defaultColor
    fun getBackgroundColor(defaultColor: Int = 0xB2D1CB): Int {
        return ColorUtils.INSTANCE.parseColor(backgroundColor, defaultColor)
    }

    fun getTextColor(): Int {
        // Falls back to Color.WHITE when ColorUtils cannot parse textColor.
        return ColorUtils.INSTANCE.parseColor(textColor, Color.WHITE)
    }

}
