/*
 * Holds a text clock's colours, images, fonts and hour mode, read from JSON by Gson field names.
 * The no-arg constructor provides the defaults, and the getters parse colours with fixed
 * fallbacks.
 */
package com.cf.balalaper.widget.widgets.clock.config

import android.graphics.Color
import com.cf.balalaper.utils.ColorUtils
import com.google.gson.annotations.SerializedName

data class TextClockConfig(
    @SerializedName("textColor")
    val textColor: String,
    @SerializedName("backgroundColor")
    val backgroundColor: String,
    @SerializedName("backgroundImage")
    val backgroundImage: String,
    @SerializedName("borderImage")
    val borderImage: String,
    @SerializedName("fontFamilyPath")
    val fontFamilyPath: String,
    @SerializedName("fontFamilyDefaultPath")
    val fontFamilyDefaultPath: String,
    @SerializedName("dayOfHours")
    val dayOfHours: Int
) {
    /**
     * The defaults are black text on white, no images, the same font for both font paths, and
     * 24-hour mode.
     */
    constructor() : this(
        "#000000",
        "#FFFFFF",
        "",
        "",
        "common/SF-UI-Display-Black.ttf",
        "common/SF-UI-Display-Black.ttf",
        24
    )

    fun getBackgroundColorInt() = ColorUtils.INSTANCE.parseColor(backgroundColor, Color.WHITE)

    /**
     * Unparseable colours fall back to white for the background and black for the text.
     */
    fun getTextColorInt() = ColorUtils.INSTANCE.parseColor(textColor, Color.BLACK)

    companion object
}
