/*
 * Holds the dashboard clock widget's settings, which Gson fills from the JSON keys named in
 * @SerializedName rather than from the property names, so the key textColor fills fontColor. Every
 * constructor parameter has a default, so Kotlin also emits a no-argument constructor, and keys
 * missing from the JSON keep these defaults. Callers read values through the getters, turn the hex
 * color strings into ints, and load the typeface from fontFamilyPath.
 */
package com.cf.balalaper.widget.widgets.dashboard.config

import android.graphics.Color
import android.content.Context
import android.graphics.Typeface
import com.cf.balalaper.utils.ColorUtils
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.google.gson.annotations.SerializedName

data class DashboardClockConfig(
    @SerializedName("textColor")
    private var fontColor: String = "#000000",     //字体颜色
    @SerializedName("backgroundColor")
    private val backgroundColor: String = "#FFFFFF", //背景颜色
    @SerializedName("backgroundImage")
    private val backgroundImage: String = "", //背景图片
    @SerializedName("backgroundImage2")
    private val backgroundImage2: String = "", //背景图片
    @SerializedName("borderImage")
    private val borderImage: String = "", //外环图片
    @SerializedName("fontFamilyPath")
    private val fontFamilyPath: String = "common/SF-UI-Display-Black.ttf", //字体族的地址
    @SerializedName("cityId")
    private val cityId: String = "101280701",
    @SerializedName("province")
    private val province: String = "广东",
    @SerializedName("city")
    private val city: String = "珠海",
    @SerializedName("district")
    private val district: String = "香洲",
    @SerializedName("weatherIcons")
    private val weatherIcons: List<String> = emptyList(),
    @SerializedName("dialStyleImg")
    private val dialStyleImg: String? = "", // 表盘图
    @SerializedName("hourStyleImg")
    private val hourStyleImg: String? = "", // 时指针
    @SerializedName("minuteStyleImg")
    private val minuteStyleImg: String? = "", // 分指针
    @SerializedName("secondStyleImg")
    private val secondStyleImg: String? = "", // 秒指针
    @SerializedName("dayOfHours")
    private val dayOfHours:Int = 24
) {
    /**
     * 加载对应字体
     */
    fun loadTypeface(context: Context): Typeface? {
        // Delegates to WidgetTypefaceLoader with fontFamilyPath; the result is nullable, so
        // callers must handle a missing typeface.
        return WidgetTypefaceLoader.loadTypeface(context, fontFamilyPath)
    }

    fun getBackgroundColor(): String {
        return backgroundColor
    }

    fun getBackgroundImage(): String {
        return backgroundImage
    }

    fun getBorderImage(): String {
        return borderImage
    }

    fun getFontFamilyPath(): String {
        return fontFamilyPath
    }

    fun getCityId(): String {
        return cityId
    }

    fun getWeatherIcons(): List<String> {
        return weatherIcons
    }

    fun getDialStyleImg(): String? {
        return dialStyleImg
    }

    fun getHourStyleImg(): String? {
        return hourStyleImg
    }

    fun getMinuteStyleImg(): String? {
        return minuteStyleImg
    }

    fun getDayOfHours():Int{
        // Defaults to 24 when the JSON omits dayOfHours.
        return dayOfHours
    }

    fun getBackgroundColorInt(): Int {
        // Parses the stored hex string (default #FFFFFF) and hands Color.WHITE to ColorUtils as
        // the fallback.
        return ColorUtils.INSTANCE.parseColor(backgroundColor, Color.WHITE)
    }

    fun getFontColorInt(): Int {
        // fontColor comes from the textColor key and defaults to #000000; Color.BLACK is the
        // fallback handed to ColorUtils.
        return ColorUtils.INSTANCE.parseColor(fontColor, Color.BLACK)
    }
}
