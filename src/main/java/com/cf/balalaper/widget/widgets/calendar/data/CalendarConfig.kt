package com.cf.balalaper.widget.widgets.calendar.data

import com.cf.balalaper.utils.ColorUtils
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor and Gson keeps these
 * defaults for missing JSON keys.
 */
data class CalendarConfig(
    @SerializedName("textColor")
    private var fontColor: String = "",

    @SerializedName("backgroundColor")
    private val bgColor: String = "#FFFFFF",

    @SerializedName("backgroundImage")
    val backgroundImage: String = "",

    @SerializedName("borderImage")
    val borderImage: String = "",

    @SerializedName("fontFamilyPath")
    val fontFamilyPath: String = "common/SF-UI-Display-Black.ttf"
) {
    val backgroundColorValue: Int
        get() = ColorUtils.parseColor(bgColor)

    val fontColorValue: Int
        get() = ColorUtils.parseColor(fontColor)

    val fontColorObject: Int?
        get() = ColorUtils.parseColorOrNull(fontColor)
}
