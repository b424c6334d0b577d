/*
 * Carries the shared dashboard widget settings, which Gson fills from JSON keyed by the
 * @SerializedName values, so backgroundColor lands in bgColor. The primary constructor has no
 * defaults, so the explicit no-argument constructor supplies them, and keys missing from the JSON
 * keep those values. Colors stay as hex strings until the getters convert them to ints.
 */
package com.cf.balalaper.widget.widgets.dashboard.config

import android.graphics.Color
import com.cf.balalaper.utils.ColorUtils
import com.google.gson.annotations.SerializedName

data class DashboardCommonConfig(

    @SerializedName("textColor")
    private var fontColor: String,     //字体颜色

    @SerializedName("backgroundColor")
    private val bgColor: String, //背景颜色

    @SerializedName("backgroundImage")
    private val backgroundImage: String, //背景图片

    @SerializedName("backgroundImage2")
    private val backgroundImage2: String, //背景图片 2

    @SerializedName("borderImage")
    private val borderImage: String, //外环图片

    @SerializedName("fontFamilyPath")
    private val fontFamilyPath: String, //字体族的地址

    @SerializedName("fontFamilyDefaultPath")
    private val fontFamilyDefaultPath: String, //字体族的地址 默认

    @SerializedName("dayOfHours")
    private val dayOfHours: Int,

    @SerializedName("cityId")
    private val cityId: String,

    @SerializedName("province")
    private val province: String,
    @SerializedName("city")
    private val city: String,
    @SerializedName("district")
    private val district: String,

    @SerializedName("weatherIcons")
    private val weatherIcons: List<String>,
) {
    /**
     * Defaults: black text on white, no images, the same font path as the clock config, an empty
     * default font path, a 24-hour day and a preset city id with its province, city and district.
     */
    constructor() : this(
        fontColor = "#000000",
        bgColor = "#FFFFFF",
        backgroundImage = "",
        backgroundImage2 = "",
        borderImage = "",
        fontFamilyPath = "common/SF-UI-Display-Black.ttf",
        fontFamilyDefaultPath = "",
        dayOfHours = 24,
        cityId = "101280701",
        province = "广东",
        city = "珠海",
        district = "香洲",
        weatherIcons = emptyList()
    )


    fun getBackgroundImage(): String {
        return backgroundImage
    }

    fun getBorderImage(): String {
        return borderImage
    }

    fun getFontFamilyPath(): String {
        return fontFamilyPath
    }

    fun getFontFamilyDefaultPath(): String {
        // Empty unless the JSON supplies fontFamilyDefaultPath.
        return fontFamilyDefaultPath
    }

    fun getDayOfHours(): Int {
        return dayOfHours
    }

    fun getCityId(): String {
        return cityId
    }


    fun getWeatherIcons(): List<String> {
        return weatherIcons
    }


    fun getBackgroundColorInt(): Int {
        // Parses bgColor, filled from the backgroundColor key, and hands Color.WHITE to ColorUtils
        // as the fallback.
        return ColorUtils.INSTANCE.parseColor(bgColor, Color.WHITE)
    }

    fun getFontColorInt(): Int {
        // fontColor comes from the textColor key; Color.BLACK is handed to ColorUtils as the
        // fallback.
        return ColorUtils.INSTANCE.parseColor(fontColor, Color.BLACK)
    }
}
