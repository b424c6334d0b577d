/*
 * Carries a widget style with location, weather icon strings and outfit part indexes, each field
 * mapped to a JSON key by Gson.
 */
package com.cf.balalaper.widget.widgets.superwidget.data

import com.cf.balalaper.widget.widgets.WidgetStyleConfig
import com.google.gson.annotations.SerializedName

/**
 * All four indexes are var, start at 0 and can be changed after construction.
 */
data class ChangeSkinConfig(
    @SerializedName("cityId")
    val cityId: String,
    @SerializedName("district")
    val district: String,
    @SerializedName("weatherIcons")
    val weatherIcons: List<String>,
    @SerializedName("clothesIndex")
    var clothesIndex: Int = 0,
    @SerializedName("avatarIndex")
    var avatarIndex: Int = 0,
    @SerializedName("pantsIndex")
    var pantsIndex: Int = 0,
    @SerializedName("shoeIndex")
    var shoeIndex: Int = 0,
) : WidgetStyleConfig()
