/*
 * Holds the remote weather config, which is a single frequency value.
 */
package com.cf.balalaper.widget.widgets.weather.data

import com.google.gson.annotations.SerializedName

data class WeatherCloudConfig(@SerializedName("frequency") var frequency: Double)
