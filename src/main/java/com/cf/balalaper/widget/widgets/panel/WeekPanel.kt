/*
 * Renders a middle-size panel with the date, the time, the district and current temperature, a
 * weather icon and the weekday. bindWeather replaces the base version and does not call it: it
 * writes location and temperature, then hands finishRender to bindWeatherIcon, which defers fully
 * to WeatherWidget. Location, temperature and weekday pass null rather than textColor as their
 * color argument.
 */
package com.cf.balalaper.widget.widgets.panel

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.widget.widgets.layer.model.PanelCommonConfig
import com.cf.balalaper.widget.widgets.weather.data.WeatherData
import com.cmcm.cfwallpaper.R

class WeekPanel(
    context: Context,
    tag: String
) : WeatherWidget(context, tag) {

    override fun getWidgetWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }

    override fun getWidgetHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }

    override fun getPanelLayoutId(): Int =
        R.layout.cf_wallpaper_panel10_middle_layout

    override fun bindDate(layout: View, config: PanelCommonConfig) {
        // The date shows month and day only, in "MM/dd".
        layout.findViewById<TextView>(R.id.tv_date)
            .setTextView(DateUtils.getStringNow("MM/dd"), textColor, typeface)
    }

    /**
     * 24-hour "HH:mm" is used only when dayOfHours is 24; otherwise "hh:mm" is used with no AM/PM
     * marker.
     */
    override fun bindTime(layout: View, config: PanelCommonConfig) {
        layout.findViewById<TextView>(R.id.tv_time).setTextView(
            DateUtils.getStringNow(if (config.dayOfHours == 24) "HH:mm" else "hh:mm"),
            textColor,
            typeface
        )
    }

    override fun bindWeather(
        layout: View,
        weatherData: WeatherData,
        config: PanelCommonConfig,
        finishRender: () -> Unit
    ) {
        val location = layout.findViewById<TextView>(R.id.tv_location)
        val temp = layout.findViewById<TextView>(R.id.tv_temp)

        // config.district is shown as given, with null passed as the color.
        location.setTextView(config.district, null, typeface)

        // Truncated toward zero, so 23.7 shows as "23°C".
        temp.setTextView("${weatherData.temp.toInt()}°C", null, typeface)

        // finishRender is passed along, so render completion depends on the base icon binding.
        bindWeatherIcon(layout, weatherData, config.weatherIcons, finishRender)
    }

    override fun bindWeatherIcon(
        layout: View,
        weatherData: WeatherData,
        iconPathList: List<String>,
        finishRender: () -> Unit
    ) {
        // Only delegates to the base icon binding, with the same icon list and callback.
        super.bindWeatherIcon(layout, weatherData, iconPathList, finishRender)
    }


    /**
     * Like the location and temperature, the weekday passes null as the color argument.
     */
    override fun bindWeekday(layout: View, config: PanelCommonConfig) {
        // The weekday text is taken from DateUtils.currentTime() at bind time.
        layout.findViewById<TextView>(R.id.tv_week)
            .setTextView(DateUtils.currentTime().getChineseWeekday(), null, typeface)
    }
}
