package com.cf.balalaper.widget.widgets.weather.data

import com.google.gson.annotations.SerializedName

/**
 * One day in WeatherData.dailyDataMap. Only daySkyCon's JSON key differs from its name.
 */
data class DailyData(
    @SerializedName("tempmax") var tempmax: Double,
    @SerializedName("tempmin") var tempmin: Double,
    @SerializedName("day_skycon") var daySkyCon: String,
)
