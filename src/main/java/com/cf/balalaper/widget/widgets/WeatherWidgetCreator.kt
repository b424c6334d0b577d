/*
 * Builds a WeatherWidget2 from a context and tag, either through create or by calling the object
 * itself.
 */
package com.cf.balalaper.widget.widgets

import android.content.Context
import com.cf.balalaper.widget.widgets.weather.WeatherWidget2

internal object WeatherWidgetCreator : (Context, String) -> BaseWidget2 {
    fun create(c: Context, tag: String): BaseWidget2 {
        return WeatherWidget2(c, tag)
    }

    /**
     * Entry point for function-type callers; it delegates to create, so both paths return the same
     * kind of widget.
     */
    override fun invoke(c: Context, tag: String): BaseWidget2 {
        return create(c, tag)
    }
}
