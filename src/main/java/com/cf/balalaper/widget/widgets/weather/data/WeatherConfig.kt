/*
 * Describes one weather widget's appearance and location as Gson-mapped fields. Colors are stored
 * as strings and turned into integer colors on demand. When built without arguments, the defaults
 * give a full black-on-white config for a fixed city.
 */
package com.cf.balalaper.widget.widgets.weather.data

import com.cf.balalaper.utils.ColorUtils
import com.google.gson.annotations.SerializedName

/**
 *  Weather widget 配置
 *
 */
data class WeatherConfig(
    @SerializedName("textColor") var fontColor: String = "#000000",
    @SerializedName("backgroundColor") val bgColor:String = "#FFFFFF" ,

    @SerializedName("backgroundImage") val backgroundImage:String = "",
    @SerializedName("backgroundImage2") val backgroundImage2:String = "",
    @SerializedName("borderImage") val borderImage:String = "",

    @SerializedName("fontFamilyPath") val fontFamilyPath:String = "common/SF-UI-Display-Black.ttf",
    @SerializedName("dayOfHours") val dayOfHours:Int = 24,
    @SerializedName("cityId") val cityId:String = "101280701", //default zhuhai
    @SerializedName("province") val province:String = "广东",
    @SerializedName("city") val city:String = "珠海",
    @SerializedName("district") val district:String = "香洲",
    @SerializedName("weatherIcons") val weatherIcons:List<String> = emptyList(),

    ) {

    /**
     * Both color getters parse the string on every read instead of caching the result, so
     * reassigning fontColor, the only mutable field, shows up at once.
     */
    val backgroundColorInt: Int get() {
        return ColorUtils.INSTANCE.parseColor(bgColor, 0)
    }
    val fontColorInt: Int get() {
        return ColorUtils.INSTANCE.parseColor(fontColor, 0)
    }
}
