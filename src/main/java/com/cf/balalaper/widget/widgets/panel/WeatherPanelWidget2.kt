/*
 * Renders a medium weather panel widget from a JSON config into a bitmap shown through
 * RemoteViews. renderJson parses the config, inflates an offscreen layout and stores a capture
 * callback, then bindConfig applies the color, font and icon tags and loads the background and
 * border images. Once those images arrive, it fills the clock and day/month progress views and
 * requests weather for the config's city. bindWeather then writes that result into the
 * temperature, sky and range views and loads a tinted sky icon. The stored callback snapshots the
 * layout when notifyIfReady is reached, so the capture shows whatever has been bound by then.
 */
package com.cf.balalaper.widget.widgets.panel

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import com.cf.balalaper.common.ui.CirclePercentBar
import com.cf.balalaper.utils.BitmapUtils
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.DensityUtils
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cf.balalaper.widget.widgets.layer.model.PanelCommonConfig
import com.cf.balalaper.widget.widgets.weather.WeatherWidgetBase
import com.cf.balalaper.widget.widgets.weather.data.IconResolver
import com.cf.balalaper.widget.widgets.weather.data.WeatherData
import com.cf.balalaper.widget.widgets.weather.data.WeatherDataManager
import com.cf.commonlib.image.JsonUtils
import com.cmcm.cfwallpaper.R
import java.util.concurrent.TimeUnit

/**
 * Subclasses can override bindTimeAndStats to change the clock and progress views; the rest of the
 * binding chain is private.
 */
open class WeatherPanelWidget2(context: Context, tag: String) : WeatherWidgetBase(context, tag) {
    /**
     * Black and the system typeface are used until bindConfig replaces them; the panel's text
     * views are colored with textColor and the sky icon is tinted to it.
     */
    var textColor = Color.BLACK
    var typeface: Typeface = Typeface.DEFAULT
    private var onLoaded: (() -> Unit)? = null
    /**
     * bindWeather resets this counter and notifyIfReady increments it; since the check follows the
     * increment, each notifyIfReady call invokes onLoaded.
     */
    private var pendingCount = 0
    private var locationKey = "location"
    /**
     * These icon tags come from the config and are passed to IconResolver with the day's sky
     * condition to pick the icon path.
     */
    private var tags: List<String> = emptyList()


    private fun bindWeather(layout: View, weather: WeatherData?) {
        pendingCount = 0
        // Missing weather or an empty daily list skips all binding and triggers the capture at
        // once.
        if (weather == null || weather.dailyData.isNullOrEmpty()) {
            notifyIfReady()
            return
        }
        weather?.let {
            // The first entry is treated as today.
            val today = it.dailyData[0]

            // toInt truncates toward zero, so 23.7 shows as 23° and -2.5 as -2°.
            setTextView(
                layout.findViewById(R.id.tv_temp),
                it.temp.toInt().toString() + "°",
                textColor,

                )
            setTextView(layout.findViewById(R.id.tv_weather), today.daySkyCon, textColor)

            val template = getContext().resources.getString(R.string.widget_temp_range)
            // The template receives the day's maximum first and minimum second, both truncated to
            // integers.
            setTextView(
                layout.findViewById(R.id.tv_section),
                String.format(template, today.tempMax.toInt(), today.tempMin.toInt()),
                textColor,
            )
            val weatherPath = IconResolver.resolveIcon(tags, today.daySkyCon)
            // The icon is requested as a 22dp square, converted to pixels for this device.
            val size = DensityUtils.dpToPx(getContext(), 22f)
            val infos = listOf(
                ImageInfo(weatherPath, size, size)
            )
            // With weather present, onLoaded fires only from this callback and only when
            // iv_weather exists. A null weather binds nothing and renders the layout as is.
            WidgetImageLoader.loadBitmapsWithCallback(getContext(), infos) { result ->
                layout.findViewById<ImageView?>(R.id.iv_weather)?.let { iv ->

            iv.setImageBitmap(tintBitmap(result[weatherPath], textColor))
                    notifyIfReady()

                }
            }
        }
    }

    private fun bindConfig(config: PanelCommonConfig?, layout: View) {
        // A null config binds nothing, so the layout is captured as inflated.
        if (config == null) return notifyIfReady()
        config?.let {
            textColor = config.getFontColorValue()

            typeface = WidgetTypefaceLoader.loadTypeface(getContext(), config.fontFamilyPath)
            locationKey = config.district
            tags = config.weatherIcons
            // Both images are sized to the medium widget, but only the background gets the corner
            // radius; the result map is read back by the same paths.
            val infos = listOf(
                ImageInfo(
                    config.backgroundImage,
                    width = getMiddleWidgetWidth(), height = getMiddleWidgetHeight(), radius = radius
                ),
                ImageInfo(config.borderImage, width = getMiddleWidgetWidth(), height = getMiddleWidgetHeight()),
            )
            WidgetImageLoader.loadBitmapsWithCallback(getContext(), infos) { result ->
                setImageWithRoundedFallback(
                    layout.findViewById(R.id.iv_bg),
                    result[config.backgroundImage], config.getBgColorValue(), radius.toFloat()
                )

                setImageBitmap(layout.findViewById(R.id.iv_frame), result[config.borderImage])
                // The clock and progress views are bound only after the images load, and weather
                // is requested after that, so a slow image load delays everything that follows.
                bindTimeAndStats(config, layout)
                // Weather arrives through a callback, and on this path bindWeather, not this
                // method, triggers the capture.
                WeatherDataManager.fetchWeather(config.cityId) { weather ->
                    bindWeather(layout, weather)
                }
            }
        }
    }

    // Fires the render callback once the weather icon has been loaded.
    private fun notifyIfReady() {
        pendingCount += 1
        if (pendingCount >= 1) {
            onLoaded?.invoke()
        }
    }

    open fun bindTimeAndStats(config: PanelCommonConfig, layout: View) {
        // A dayOfHours of 24 selects the 24-hour pattern and any other value gives 12-hour, so
        // 15:05 shows as 15:05 or 03:05.
        val timeText = if (config.dayOfHours==24) {
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "HH:mm")
        } else {
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "hh:mm")
        }
        // Only the time text is passed the configured typeface explicitly.
        setTextView(layout.findViewById(R.id.tv_time), timeText, textColor, typeface)
        val percentDay = layout.findViewById<CirclePercentBar?>(R.id.percent_day)
        percentDay?.apply {
            updatePercent(DateUtils.getDayElapsedPercent(), textColor)
        }
        val percentMonth = layout.findViewById<CirclePercentBar?>(R.id.percent_month)
        percentMonth?.apply {
            updatePercent(DateUtils.getMonthDayProgress(), textColor)
        }

        // One decimal place, so 42.37 becomes 42.4%; the day's percent is read again here rather
        // than reused from the bar above.
        setTextView(
            layout.findViewById(R.id.tv_day),
            String.format("%.1f", DateUtils.getDayElapsedPercent()) + "%",
            textColor
        )
        setTextView(
            layout.findViewById(R.id.tv_month),
            String.format("%.1f", DateUtils.getMonthDayProgress()) + "%",
            textColor
        )

        // The description views get null text and only have their color set.
        setTextView(layout.findViewById(R.id.tv_day_desc), null, textColor,)
        setTextView(layout.findViewById(R.id.tv_month_desc), null, textColor)

    }
    /**
     * The result goes to onComplete with widget_root as the container id, a one-second delay and
     * the RemoteViews holding the captured bitmap.
     */
    override fun renderJson(jsonString: String, onComplete: (widgetContainerId:Int,delay: Long, RemoteViews?) -> Unit) {
        val config = JsonUtils.fromJson(jsonString, PanelCommonConfig::class.java)
        val layout =
            LayoutInflater.from(getContext()).inflate(
                        R.layout.cf_wallpaper_panel23_middle_layout,
                null
            )

        

                val remoteViews = RemoteViews(
                    getContext().packageName,
                    R.layout.cf_wallpaper_common_widget_bitmap_container
                )
                // onLoaded must be assigned before bindConfig because a null config reaches
                // notifyIfReady synchronously; the bitmap is captured from the offscreen layout at
                // the medium widget size.
                onLoaded = {
                    val bitmap = BitmapUtils.captureView(
                        getMiddleWidgetWidth(), getMiddleWidgetHeight(), layout,getTag()
                    )

                    remoteViews.setImageViewBitmap(R.id.iv_widget, bitmap)
                    onComplete(R.id.widget_root,TimeUnit.SECONDS.toMillis(1L), remoteViews)
                }
                bindConfig(config, layout)
            }

    companion object

}
