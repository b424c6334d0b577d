/*
 * Gson envelope for the weather reply, holding a ret status, a message, and the WeatherData
 * payload.
 */
package com.cf.balalaper.widget.widgets.weather.data

import com.google.gson.annotations.SerializedName

data class WeatherDataResponse(
    @SerializedName("ret") var ret: Double,
    @SerializedName("errmsg") private var msg: String,
    @SerializedName("data") var data: WeatherData,
)
