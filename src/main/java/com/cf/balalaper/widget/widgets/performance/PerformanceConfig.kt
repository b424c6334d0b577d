/*
 * Holds a performance widget's style settings, read from JSON under the keys named by the
 * SerializedName annotations, with a default for each field. Colors are kept as strings and turned
 * into ints by ColorUtils whenever they are read.
 */
package com.cf.balalaper.widget.widgets.performance

import com.cf.balalaper.utils.ColorUtils
import com.google.gson.annotations.SerializedName

data class PerformanceConfig(
    @SerializedName("textColor") var fontColor: String = "#000000",
    @SerializedName("backgroundColor") val backgroundColor: String = "#FFFFFF",
    @SerializedName("backgroundImage") val backgroundImage: String = "",
    @SerializedName("backgroundImage2") val backgroundImage2: String = "",
    @SerializedName("borderImage") val borderImage: String = "",

    @SerializedName("fontFamilyPath") val fontFamilyPath: String = "common/SF-UI-Display-Black.ttf",
    @SerializedName("fontFamilyDefaultPath") val fontFamilyDefaultPath: String = "",

    @SerializedName("dayOfHours") val dayOfHours: Int = 24,
) {
    /**
     * Derived again from backgroundColor on every read rather than stored, with 0 passed as
     * parseColor's second argument.
     */
    val backgroundColorValue: Int
        get() = ColorUtils.INSTANCE.parseColor(backgroundColor, 0)

    /**
     * fontColor is the only var field, so this getter gives the new value as soon as that field is
     * reassigned.
     */
    val fontColorValue: Int
        get() = ColorUtils.INSTANCE.parseColor(fontColor, 0)

}
