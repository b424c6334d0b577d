/*
 * Builds a medium weather widget by filling an inflated layout off screen and capturing it as one
 * bitmap for a RemoteViews container. renderJson parses the config and stores the capture step in
 * pendingRefresh. applyConfig then loads the background and border bitmaps, binds background,
 * frame and clock, and fetches weather by cityId. bindWeather fills the text fields and starts the
 * sky icon load. The no-config path, the no-weather path and the icon callback each end in
 * onPartLoaded, which runs the capture and hands the result to onComplete.
 */
package com.cf.balalaper.widget.widgets.weather

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.PaintDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import com.cf.balalaper.utils.BitmapUtils
import com.cf.balalaper.utils.DensityUtils
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.LunarCalendar
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cf.balalaper.widget.widgets.weather.data.DailyData
import com.cf.balalaper.widget.widgets.weather.data.IconResolver
import com.cf.balalaper.widget.widgets.weather.data.WeatherConfig
import com.cf.balalaper.widget.widgets.weather.data.WeatherData
import com.cf.balalaper.widget.widgets.weather.data.WeatherDataManager
import com.cmcm.cfwallpaper.R
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 天气小组件 Type12（中等尺寸）。
 * 视觉：今日天气图标 + 温度 + 地名 + 时钟（时/分）+ 星期/日期/农历。
 */
class WeatherWidgetType12(context: Context, tag: String) :
    WeatherWidgetBase(context, tag) {

    companion object {
        /**
         * Passed unchanged as the Long argument of onComplete with every capture.
         */
        private const val REFRESH_COMPLETE_DELAY = 3000L
    }

    /**
     * Set by renderJson. It captures the view tree as it stands when it is called, so every binder
     * must finish before it runs.
     */
    private var pendingRefresh: (() -> Unit)? = null
    /**
     * Only ever reset to 0 or incremented, so after the increment in onPartLoaded it is at least 1
     * and the check there always passes.
     */
    private var pendingCount = 0
    private var tags: List<String> = emptyList()
    private var textColor = 0xffffff
    private var typeface: Typeface = Typeface.DEFAULT

    private val dateSymbols = DateFormatSymbols.getInstance()
    private val calendar = Calendar.getInstance()

    private var locationName = "location"

    /**
     * Each call runs the capture at once, with no waiting on other parts.
     */
    private fun onPartLoaded() {
        pendingCount++
        if (pendingCount >= 1) pendingRefresh?.invoke()
    }

    override fun renderJson(jsonString: String, onComplete: (Int, Long, RemoteViews?) -> Unit) {
        val config = JsonUtils.parseClass(jsonString, WeatherConfig::class.java)
        val rootView = LayoutInflater.from(getContext())
            .inflate(R.layout.cf_wallpaper_weather_middle_type12, null)

        // Assigned before applyConfig because the null-config path calls onPartLoaded
        // synchronously. If the closure were still unset, ?.invoke would skip the capture and
        // onComplete would not be reached from that path.
        pendingRefresh = {
            val widgetRemoteView = RemoteViews(
                getContext().packageName,
                R.layout.cf_wallpaper_common_widget_bitmap_container
            )
            val widgetWidth = getMiddleWidgetWidth()
            val widgetHeight = getMiddleWidgetHeight()
            val bitmap = BitmapUtils
                .captureView(widgetWidth, widgetHeight, rootView, getTag())
            widgetRemoteView.setImageViewBitmap(R.id.iv_widget, bitmap)
            onComplete(R.id.widget_root, REFRESH_COMPLETE_DELAY, widgetRemoteView)
        }

        applyConfig(config, rootView)
    }

    private fun applyConfig(config: WeatherConfig?, rootView: View) {
        // A config that failed to parse stops here: nothing is loaded and the layout is captured
        // as inflated.
        config ?: return onPartLoaded()
        // These fields are read later by bindClock, bindWeather and loadWeatherIcon, so they are
        // set before any load starts.
        textColor = config.fontColorInt
        typeface = WidgetTypefaceLoader.loadTypeface(getContext(), config.fontFamilyPath)
        tags = config.weatherIcons
        locationName = config.district

        // Only the background gets the corner radius. The returned map is read back using each
        // image's own path string as the key.
        val infos = listOf(
            ImageInfo(config.backgroundImage, getMiddleWidgetWidth(), getMiddleWidgetHeight(), radius),
            ImageInfo(config.borderImage, getMiddleWidgetWidth(), getMiddleWidgetHeight())
        )
        WidgetImageLoader.loadBitmapsWithCallback(getContext(), infos) { bitmaps ->
            bindBackground(rootView, config, bitmaps)
            bindFrame(rootView, bitmaps, config)
            bindClock(rootView, config)
            // The capture waits on this fetch, and bindWeather decides whether it ends at once or
            // after the icon load.
            WeatherDataManager.fetchWeather(config.cityId) { weatherData ->
                bindWeather(rootView, weatherData)
            }
        }
    }

    private fun bindClock(rootView: View, config: WeatherConfig) {
        rootView.findViewById<TextView>(R.id.tv_hour)?.apply {
            // formatHourOnly comes from WeatherWidgetBase and is given the config's dayOfHours
            // setting.
            text = formatHourOnly(config.dayOfHours)
            setTypeface(typeface)
            setTextColor(textColor)
        }

        rootView.findViewById<TextView>(R.id.tv_minute)?.apply {
            // Shows a two-digit minute in the default locale, so minute 5 shows as 05.
            text = SimpleDateFormat("mm").format(Date())
            setTypeface(typeface)
            setTextColor(textColor)
        }

        rootView.findViewById<TextView>(R.id.tv_week)?.apply {
            // DAY_OF_WEEK runs from 1 to 7, and weekdays keeps index 0 empty, so the value indexes
            // the array directly. calendar is set to the current time on each bind.
            calendar.time = Date()
            text = dateSymbols.weekdays[calendar.get(Calendar.DAY_OF_WEEK)]
        }

        rootView.findViewById<TextView>(R.id.tv_date)?.apply {
            text = SimpleDateFormat("MM/dd").format(Date())
        }

        rootView.findViewById<TextView>(R.id.tv_lunar_date)?.apply {
            val lunar = LunarCalendar.fromDate(Date())
            // Month and day are joined by 月, with nothing after the day.
            text = "${lunar.month}月${lunar.day}"
        }
    }

    private fun bindBackground(rootView: View, config: WeatherConfig, bitmaps: Map<String, Bitmap?>) {
        rootView.findViewById<ImageView>(R.id.iv_bg)?.apply {
            // An empty path falls back to a solid color with rounded corners. In that case
            // setImageBitmap(null) clears any image left from an earlier bind. With a path, a
            // failed load gives a null map entry, and the view shows no image.
            if (!TextUtils.isEmpty(config.backgroundImage)) {
                setImageBitmap(bitmaps[config.backgroundImage])
                background = null
            } else {
                val drawable = PaintDrawable(config.backgroundColorInt)
                drawable.setCornerRadius(radius.toFloat())
                background = drawable
                setImageBitmap(null)
            }
        }
    }

    private fun bindWeather(rootView: View, weatherData: WeatherData?) {
        pendingCount = 0
        // Missing data, or an empty daily list, still leads to a snapshot, without weather fields,
        // so onComplete is still reached.
        if (weatherData?.dailyData.isNullOrEmpty()) {
            onPartLoaded()
            return
        }

        // Index 0 is read as today.
        val currentW = weatherData.dailyData[0]
        // weatherData is non-null here because isNullOrEmpty returned false, which requires both
        // it and dailyData to be present.
        rootView.findViewById<TextView>(R.id.tv_weather_text)?.text = currentW.daySkyCon
        // toInt drops the fraction toward zero, so 23.8 shows as 23° and -2.6 shows as -2°.
        rootView.findViewById<TextView>(R.id.tv_today_temperature)?.text =
            weatherData.temp.toInt().toString() + "°"

        rootView.findViewById<TextView>(R.id.tv_location_name)?.text = locationName

        // On this path the capture waits for the icon load, since bindWeather itself does not call
        // onPartLoaded here.
        loadWeatherIcon(weatherData.dailyData, rootView)
    }

    private fun loadWeatherIcon(dailyData: Array<DailyData>, rootView: View) {
        val skyCon = dailyData[0].daySkyCon
        // The resolved name is both the image to load and the key read back from the map. A
        // missing bitmap leaves the icon view empty.
        val iconName = IconResolver.resolveIcon(tags, skyCon)
        // The icon is requested as a 48 dp square, converted to pixels.
        val size = DensityUtils.dpToPx(getContext(), 48f)

        val infos = listOf(ImageInfo(iconName, size, size))
        WidgetImageLoader.loadBitmapsWithCallback(getContext(), infos) { bitmaps ->
            rootView.findViewById<ImageView>(R.id.iv_weather_icon)?.setImageBitmap(bitmaps[iconName])
            onPartLoaded()
        }
    }

    private fun bindFrame(rootView: View, bitmaps: Map<String, Bitmap?>, config: WeatherConfig) {
        rootView.findViewById<ImageView>(R.id.iv_frame)?.apply {
            // When the border path is empty or fails to load, the map gives null and the frame
            // view shows no image.
            setImageBitmap(bitmaps[config.borderImage])
        }
    }
}
