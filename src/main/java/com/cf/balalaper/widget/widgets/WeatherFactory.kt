/*
 * Builds a WeatherSmallWidget from the given context and tag, returned as BaseWidget2;
 * SmallWidgetRegistry lists it under "weather".
 */
package com.cf.balalaper.widget.widgets

import android.content.Context
import com.cf.balalaper.widget.widgets.weather.WeatherSmallWidget

object WeatherFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, tag: String): BaseWidget2 =
        WeatherSmallWidget(c, tag)
}
