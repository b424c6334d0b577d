package com.cf.balalaper.widget.widgets.weather.data

import com.google.gson.annotations.SerializedName

/**
 * One day in WeatherData.dailyData. tempMax, tempMin and daySkyCon have JSON keys other than their names.
 */
data class DailyData(
    @SerializedName("tempmax") var tempMax: Double,
    @SerializedName("tempmin") var tempMin: Double,
    @SerializedName("day_skycon") var daySkyCon: String,
)
