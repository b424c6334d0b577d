package com.cf.balalaper.widget.widgets.weather.data

import com.google.gson.annotations.SerializedName

/**
 * 天气数据
 */
data class WeatherData(
    @SerializedName("temp") var temp: Double,
    @SerializedName("aqi") var aqi: Double,
    @SerializedName("pubdate") var updateTime: String,

    @SerializedName("humi") var humidity: Float,  //当前湿度
    @SerializedName("daily") var dailyData: Array<DailyData>,

    @SerializedName("wd") var wd: String,
    @SerializedName("wp") var wp: Int
)
