/*
 * Holds one applet widget's settings as Gson reads them from JSON: background, border, text colour
 * and font, weather location and icons, and a list of AppletItem entries. Colour strings stay raw
 * until the two parse methods turn them into ints through ColorUtils.
 */
package com.cf.balalaper.widget.widgets.shortcut.model

import com.cf.balalaper.utils.ColorUtils
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor, and JSON keys
 * that are absent keep the values written here. The JSON must match the SerializedName keys, not
 * the property names, so bgColor is read from backgroundColor.
 */
data class AppletConfig(

    @SerializedName("backgroundColor")
    val bgColor: String = "#000000",
    @SerializedName("backgroundImage")
    val backgroundImage: String = "",
    @SerializedName("borderImage")
    val borderImage: String = "",
    @SerializedName("isGlobalEdit")
    val isGlobalEdit: Boolean = true,
    @SerializedName("defaultSelect")
    val defaultSelect:Int = 1,
    @SerializedName("assetDir")
    val assetDir:String = "",
    @SerializedName("items")
    val items: List<AppletItem> = emptyList(),
    @SerializedName("dayOfHours")
    val dayOfHours: Int = 24,
    @SerializedName("cityId")
    val cityId: String = "101280701",
    @SerializedName("province")
    val province: String = "广东",
    @SerializedName("city")
    val city: String = "珠海",
    @SerializedName("district")
    val district: String = "香洲",
    @SerializedName("weatherIcons")
    val weatherIcons: List<String> = emptyList(),
    @SerializedName("textColor")
    val textColor: String = "#FFFFFFFF",
    @SerializedName("fontFamilyPath")
    val fontFamilyPath: String = "",
) {

    fun parseBackgroundColor() = ColorUtils.INSTANCE.parseColor(bgColor, 0)

    /**
     * The textColor default carries an alpha byte (#FFFFFFFF), unlike the six-digit bgColor
     * default.
     */
    fun parseTextColor() = ColorUtils.INSTANCE.parseColor(textColor, 0)
}
