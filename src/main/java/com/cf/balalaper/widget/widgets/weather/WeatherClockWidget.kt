/*
 * Renders a weather-and-clock widget into a bitmap wrapped in RemoteViews. renderJson parses the
 * JSON config, inflates a layout and stores a completion callback, then bindWeatherData copies
 * font, color, district and icon keys into fields and loads the background and frame bitmaps in
 * one batch. That batch's callback binds backgrounds, frame and clock text, then fetches weather,
 * whose callback fills temperature, condition and location and loads the condition icon. The icon
 * load's callback, or a null config, calls onLoadFinished, which runs the stored callback that
 * captures the view.
 */
package com.cf.balalaper.widget.widgets.weather

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.PaintDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView

import com.cf.balalaper.utils.BitmapUtils
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.weather.data.IconResolver
import com.cf.balalaper.widget.widgets.weather.data.WeatherConfig
import com.cf.balalaper.widget.widgets.weather.data.WeatherData
import com.cf.balalaper.widget.widgets.weather.data.WeatherDataManager
import com.cmcm.cfwallpaper.R

import java.text.SimpleDateFormat
import java.util.Date

class WeatherClockWidget(context: Context, tag: String) : BaseWidget2(context, tag) {

    companion object

    /**
     * Counts finished loads since bindCurrentWeather last reset it; onLoadFinished fires the
     * completion once it reaches one.
     */
    private var pendingCount = 0
    /**
     * Set by renderJson before binding starts; it captures the inflated view and hands the
     * RemoteViews to the caller.
     */
    private var onComplete: (() -> Unit)? = null
    private var textColor = 0xFFFFFF
    private var typeface = Typeface.DEFAULT
    /**
     * Filled from config.weatherIcons and read by loadIcon to turn a condition into an icon key.
     */
    private var iconKeys: List<String> = emptyList()
    val cornerRadius = context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)
    private val dateSymbols = java.text.DateFormatSymbols.getInstance()
    /**
     * These getters are re-evaluated on each access, so every bind reads the current time rather
     * than the time of construction.
     */
    private val calendar get() = java.util.Calendar.getInstance()
    private val time get() = DateUtils.currentTime()

    private var locationName = "location"

    /**
     * A dayOfHours of exactly 24 picks the "HH" pattern; any other value, such as 12, picks "hh".
     */
    private fun formatHour(hours: Int): String {
        return if (hours == 24) {
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "HH")
        } else {
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "hh")
        }
    }

    private fun bindTimeViews(view: View, config: WeatherConfig) {
        view.findViewById<TextView>(R.id.day_text)
            ?.text = SimpleDateFormat("MM-dd").format(Date())

        // DAY_OF_WEEK runs from 1 (Sunday) to 7, and getWeekdays() returns an 8-element array with
        // an empty slot 0, so the value indexes it directly.
        view.findViewById<TextView>(R.id.weekday_text)
            ?.text = dateSymbols.getWeekdays()[calendar.get(java.util.Calendar.DAY_OF_WEEK)]

        view.findViewById<TextView>(R.id.tv_hour)
            ?.apply {
                text = formatHour(config.dayOfHours)
                typeface = this@WeatherClockWidget.typeface
            }

        view.findViewById<TextView>(R.id.tv_minute)
            ?.apply {
                // Pads to two digits, so minute 5 shows as "05".
                text = String.format("%02d", time.getMinute())
                typeface = this@WeatherClockWidget.typeface
                setTextColor(textColor)
            }
    }

    private fun bindBackground(view: View, config: WeatherConfig, data: Map<String, Bitmap?>) {
        // The second background is only touched when one is configured; otherwise it keeps what
        // the layout inflated.
        view.findViewById<ImageView>(R.id.iv_bg2)
            ?.let { iv ->
                if (!config.backgroundImage2.isNullOrEmpty()) {
                    iv.setImageBitmap(data[config.backgroundImage2])
                    iv.background = null
                }
            }

        view.findViewById<ImageView>(R.id.iv_bg)
            ?.let { iv ->
                if (!config.backgroundImage.isNullOrEmpty()) {
                    // A key missing from the loaded map yields null, which leaves the image view
                    // without a bitmap.
                    iv.setImageBitmap(data[config.backgroundImage])
                    iv.background = null
                } else {
                    // Without a background image, a rounded color fill is set and the bitmap is
                    // cleared so the fill shows through.
                    val bg = PaintDrawable(config.backgroundColorInt)
                    bg.setCornerRadius(cornerRadius.toFloat())
                    iv.setBackground(bg)
                    iv.setImageBitmap(null)
                }
            }
    }

    private fun bindCurrentWeatherView(
        view: View,
        data: WeatherData?
    ) {
        bindCurrentWeather(data, view)
    }

    private fun bindFrame(
        view: View,
        data: Map<String, Bitmap?>,
        config: WeatherConfig
    ) {
        view.findViewById<ImageView>(R.id.iv_frame)
            ?.setImageBitmap(data[config.borderImage])
    }

    private fun bindWeatherData(
        config: WeatherConfig?,
        view: View
    ) {
        // A null config returns before any loading starts, and the layout is captured as inflated.
        if (config == null) return onLoadFinished()

        // These fields must be set before the loads below, because their callbacks read them to
        // style text, label the location and resolve the icon.
        textColor = config.fontColorInt
        typeface = WidgetTypefaceLoader.loadTypeface(getContext(), config.fontFamilyPath)
        locationName = config.district
        iconKeys = config.weatherIcons

        val images = listOf(
            ImageInfo(config.backgroundImage, middleWidth, middleHeight, cornerRadius),
            ImageInfo(config.backgroundImage2, middleWidth, middleHeight, cornerRadius),
            ImageInfo(config.borderImage, middleWidth, middleHeight),
            )
        // Binding waits for all three images; weather is fetched only after the clock text is
        // drawn, so the final capture comes after both.
        WidgetImageLoader.loadBitmapsWithCallback(getContext(), images) { result ->
            bindBackground(view, config, result)
            bindFrame(view, result, config)
            bindTimeViews(view, config)
            WeatherDataManager.fetchWeather(config.cityId){ weatherData ->
                bindCurrentWeatherView(view, weatherData)
            }
        }
    }

    private fun bindCurrentWeather(weatherData: WeatherData?, view: View) {
        // Resetting here lets the single onLoadFinished from this bind's icon load reach the
        // threshold: 0 becomes 1 and the completion fires.
        pendingCount = 0
        val dailyData = weatherData?.dailyData
        // The first daily entry, or null when there is no weather data or the list is null or
        // empty; the lines below then show placeholders.
        val daily = if(weatherData == null || dailyData.isNullOrEmpty()) null else dailyData[0]

        // 当前温度
        view.findViewById<TextView>(R.id.temp_text)?.apply {
            // Missing weather or a missing temperature shows "--°".
            text = weatherData?.temp?.toInt()?.let { "${it}°" } ?: "--°"
            typeface = this@WeatherClockWidget.typeface
        }

        view.findViewById<ImageView>(R.id.location_image)
            ?.apply {
                // Tints the location pin with the configured font color.
                setColorFilter(textColor)
            }

        // 总体状况
        view.findViewById<TextView>(R.id.con_text)
            ?.text = daily?.daySkyCon ?: "无数据"

        view.findViewById<TextView>(R.id.location_text)
            ?.text = locationName

        // Runs even when daily is null, passing a null condition to the resolver; its callback is
        // what finishes the render.
        loadIcon(
            daily?.daySkyCon,
            view,
            iconWidth,
            iconHeight
        )
    }

    private fun loadIcon(
        iconName: String?,
        view: View,
        width: Int,
        height: Int
    ) {

        val fullIcon = IconResolver.resolveIcon(iconKeys, iconName)

        val icons = listOf(ImageInfo(fullIcon, width, height))

        // The returned map is keyed by the resolved icon name, the same key requested above.
        WidgetImageLoader.loadBitmapsWithCallback(getContext(), icons) { bitmapData ->
            view.findViewById<ImageView>(R.id.weather_image)?.setImageBitmap(bitmapData[fullIcon])
            onLoadFinished()
        }
    }

    /**
     * Read from resources on each access; used both as the load size and the capture size.
     */
    private val middleHeight: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)

    private val middleWidth: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)

    private val iconWidth: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_weather_icon_width)

    private val iconHeight: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_weather_icon_height)

    /**
     * With a threshold of one, the first call after a reset invokes the completion, and any later
     * call without a reset invokes it again.
     */
    private fun onLoadFinished() {
        pendingCount++
        if (pendingCount >= 1) onComplete?.invoke()
    }

    override fun renderJson(
        jsonString: String,
        onComplete: (Int, Long, RemoteViews?) -> Unit
    ) {
        val config = JsonUtils.parseClass(jsonString, WeatherConfig::class.java)
        val view = LayoutInflater.from(getContext()).inflate(R.layout.cf_wallpaper_weather_middle_type5, null)
        // Stored before binding because a null config calls it synchronously from bindWeatherData;
        // it reports widget_root with 60 * 1000L, i.e. 60000.
        this.onComplete = {
            val views = RemoteViews(getContext().packageName, R.layout.cf_wallpaper_common_widget_bitmap_container)
            views.setImageViewBitmap(
                R.id.iv_widget,
                BitmapUtils.captureView(middleWidth, middleHeight, view, getTag())
            )
            onComplete(R.id.widget_root, 60 * 1000L, views)
        }

        bindWeatherData(
            config,
            view
        )
    }
}
