/*
 * Builds a WeatherWidget7 from the given context and tag; SmallWidgetRegistry lists it under
 * "weather5".
 */
package com.cf.balalaper.widget.widgets

import android.content.Context
import com.cf.balalaper.widget.widgets.weather.WeatherWidget7

object Weather5Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, tag: String) = WeatherWidget7(c, tag)
}
