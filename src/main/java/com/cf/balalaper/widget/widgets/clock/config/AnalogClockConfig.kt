/*
 * Holds the settings of an analog clock, mapped from JSON through Gson field names: dial and hand
 * images, colours, font, background, border and photo items. The no-arg constructor supplies
 * defaults, and the three getters turn colour strings into colour ints.
 */
package com.cf.balalaper.widget.widgets.clock.config

import android.graphics.Color
import com.cf.balalaper.utils.ColorUtils
import com.cf.balalaper.widget.widgets.layer.model.PhotoItem
import com.google.gson.annotations.SerializedName

data class AnalogClockConfig(
    @SerializedName("dialStyleImg")
    val dialStyleImg: String,
    @SerializedName("hourStyleImg")
    val hourStyleImg: String,
    @SerializedName("minuteStyleImg")
    val minuteStyleImg: String,
    @SerializedName("secondStyleImg")
    val secondStyleImg: String,
    @SerializedName("imageColor")
    val imageColor: String?,
    @SerializedName("textColor")
    val textColor: String?,
    @SerializedName("fontFamilyPath")
    val fontFamilyPath: String,
    @SerializedName("backgroundColor")
    val backgroundColor: String,
    @SerializedName("backgroundImage")
    val backgroundImage: String,
    @SerializedName("borderImage")
    val borderImage: String,
    @SerializedName("photoItemList")
    val photoItemList: List<PhotoItem>?
) {
    /**
     * When Gson can use a no-arg constructor, JSON keys that are absent keep these values: three
     * clock images, black text, white background, and empty strings and an empty list elsewhere.
     */
    constructor() : this(
        "clock/clock_dail2.png",
        "clock/clock_hour2.png",
        "clock/clock_minute2.png",
        "",
        "",
        "#FF000000",
        "",
        "#FFFFFF",
        "",
        "",
        emptyList()
    )

    fun getImageColorInt() = ColorUtils.INSTANCE.parseColor(imageColor ?: "#FFFFFFF", Color.WHITE)

    /**
     * The nullable result means callers must handle a text colour that is missing or not parsed.
     */
    fun getTextColorInt(): Int? = ColorUtils.INSTANCE.parseColorOrNull(textColor)

    /**
     * A backgroundColor that cannot be parsed falls back to Color.WHITE.
     */
    fun getBackgroundColorInt(): Int = ColorUtils.INSTANCE.parseColor(backgroundColor, Color.WHITE)

    companion object
}
