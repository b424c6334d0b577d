/*
 * Builds a WeatherType6Widget from the given context and tag; SmallWidgetRegistry lists it under
 * "weather6".
 */
package com.cf.balalaper.widget.widgets

import android.content.Context
import com.cf.balalaper.widget.widgets.weather.WeatherType6Widget

object Weather6Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, tag: String) = WeatherType6Widget(c, tag)
}
