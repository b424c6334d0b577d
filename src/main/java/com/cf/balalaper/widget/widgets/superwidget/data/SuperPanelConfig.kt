/*
 * Carries a panel widget style with city, district, weather icons and a step target, each field
 * bound to a JSON key by Gson.
 */
package com.cf.balalaper.widget.widgets.superwidget.data

import com.cf.balalaper.widget.widgets.WidgetStyleConfig
import com.google.gson.annotations.SerializedName

/**
 * targetStep falls back to 10000 when the constructor call omits it.
 */
data class SuperPanelConfig(
    @SerializedName("cityId")
    val cityId: String,
    @SerializedName("city")
    val city: String,
    @SerializedName("district")
    val district: String,
    @SerializedName("weatherIcons")
    val weatherIcons: List<String>,
    @SerializedName("targetStep")
    val targetStep: Long = 10000L,
) : WidgetStyleConfig()
