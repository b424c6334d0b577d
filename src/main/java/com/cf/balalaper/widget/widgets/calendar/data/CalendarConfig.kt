/*
 * Holds widget settings mapped from JSON by Gson under the SerializedName keys. Because every
 * parameter has a default, keys that are absent keep those defaults. Colors stay strings and are
 * parsed through ColorUtils each time they are read.
 */
package com.cf.balalaper.widget.widgets.calendar.data

import com.cf.balalaper.utils.ColorUtils
import com.google.gson.annotations.SerializedName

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
        get() = ColorUtils.INSTANCE.parseColor(bgColor, 0)

    val fontColorValue: Int
        get() = ColorUtils.INSTANCE.parseColor(fontColor, 0)

    /**
     * Nullable variant of the font color, taken directly from parseColorOrNull rather than parsed
     * with a fallback argument.
     */
    val fontColorObject: Int?
        get() = ColorUtils.INSTANCE.parseColorOrNull(fontColor)
}
