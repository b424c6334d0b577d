/*
 * Memorial-day panel that reuses the WeatherWidget pipeline but empties its time, date,
 * temperature and weather-icon steps. In their place it writes the next occurrence date, a
 * description and the remaining days into the middle layout. bindLayers runs the base layer
 * binding first and adds the memorial fields afterwards, all in one font color and the inherited
 * typeface.
 */
package com.cf.balalaper.widget.widgets.panel

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.widget.widgets.layer.model.PanelCommonConfig
import com.cf.balalaper.widget.widgets.weather.data.WeatherData
import com.cmcm.cfwallpaper.R

class MemorialDayWidget(context: Context, tag: String) : WeatherWidget(context, tag) {
    override fun getWidgetWidth(): Int =
        getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)

    override fun getWidgetHeight(): Int =
        getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)

    override fun getPanelLayoutId(): Int =
        R.layout.cf_wallpaper_panel9_middle_layout

    private fun bindMemorialDay(
        layout: View,
        config: PanelCommonConfig
    ) {
        // The config's next repeat timestamp is shown as a four-digit year, month and day
        // separated by slashes.
        val targetDateStr = DateUtils.getTime(config.nextRepeatTime(),
            "yyyy/MM/dd"
        )
        val color = config.getFontColorValue()

        val tvDate = layout.findViewById(R.id.tv_memorial_date) as TextView?
        tvDate?.let {
            it.text = targetDateStr
            it.typeface = typeface
            it.setTextColor(color)
        }

        val tvDesc = layout.findViewById(R.id.tv_memorial_des) as TextView?
        tvDesc?.let {
            it.text = config.titleDesc
            it.typeface = typeface
            it.setTextColor(color)
        }

        val tvDiff = layout.findViewById(R.id.tv_memorial_diff) as TextView?
        tvDiff?.let {
            // Only the days component of the remaining time is shown, as a bare number.
            val diffText = config.remainingText().days
            it.text = "$diffText"
            it.typeface = typeface
            it.setTextColor(color)
        }

        // The unit label is only restyled; its text comes from the layout.
        val tvTimeUnit = layout.findViewById(R.id.tv_memorial_unit) as TextView?
        tvTimeUnit?.let {
            it.typeface = typeface
            it.setTextColor(color)
        }
    }

    override fun bindLayers(
        layout: View,
        data: Map<String, Bitmap?>,
        config: PanelCommonConfig
    ) {
        super.bindLayers(layout, data, config)
        bindMemorialDay(layout, config)
    }

    override fun bindPhoto(
        layout: View,
        config: PanelCommonConfig,
        data: Map<String, Bitmap?>
    ) {
        super.bindPhoto(layout, config, data)
    }


    /**
     * Left empty so the inherited time binding writes nothing into this layout.
     */
    override fun bindTime(
        layout: View,
        config: PanelCommonConfig
    ) {
    }

    override fun bindDate(
        layout: View,
        config: PanelCommonConfig
    ) {
    }

    /**
     * Also empty, so no temperature text is set from the weather data.
     */
    override fun bindTemperature(
        weatherData: WeatherData,
        layout: View
    ) {
    }

    override fun bindWeatherIcon(
        layout: View,
        weatherData: WeatherData,
        iconPathList: List<String>,
        finishRender: () -> Unit
    ) {
    }

    override fun getMarginDp(): Int =
        1
}
