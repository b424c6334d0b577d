package com.cf.balalaper.widget.widgets.weather.data

/**
 * Picks a weather icon from a config's icon list: the list is indexed by the weather code that
 * WeatherDataManager gives the day's sky condition ("晴" -> 0, "多云" -> 1, ... others 11).
 */
object IconResolver {
    fun resolveIcon(icons: List<String>?, skyCon: String?): String =
        icons?.getOrNull(WeatherDataManager.getWeatherIconCode(skyCon)) ?: ""
}
