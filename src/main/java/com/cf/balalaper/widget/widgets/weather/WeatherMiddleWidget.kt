/*
 * Builds a medium weather widget by inflating a layout off-screen, filling it from a JSON config
 * and fetched weather, then capturing it as a bitmap inside RemoteViews. renderJson stores the
 * capture step in onAllLoaded and calls bindData, which binds background, border and clock bitmaps
 * and text, then requests weather by city id. bindWeather and bindForecast fill today's values and
 * icon, and checkComplete triggers the capture. The capture also runs early when the config or
 * daily data is missing.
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
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cf.balalaper.widget.widgets.BaseWidget2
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

class WeatherMiddleWidget(context: Context, tag: String) : BaseWidget2(context, tag) {
    private lateinit var symbols: DateFormatSymbols
    private lateinit var calendar: Calendar
    /**
     * Corner radius in pixels, applied both to the background image request and to the
     * solid-colour fallback.
     */
    private val radius: Int = context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)
    /**
     * Assigned by renderJson before loading starts; invoking it captures rootView and passes the
     * RemoteViews to onComplete.
     */
    private var onAllLoaded: (() -> Unit)? = null
    /**
     * Counts completion signals; bindWeather resets it to zero before its final signal.
     */
    private var pendingCount = 0
    private var textColor = 0xffffff
    private var typeface: Typeface = Typeface.DEFAULT
    /**
     * Icon name mapping from the config, read later by bindForecast to resolve the weather icon.
     */
    private var labels = listOf<String>()


    init {
        symbols = DateFormatSymbols.getInstance()
        calendar = Calendar.getInstance()
    }

    companion object {}

    override fun renderJson(jsonString: String, onComplete: (Int, Long, RemoteViews?) -> Unit) {
        val config = JsonUtils.parseClass(jsonString, WeatherConfig::class.java)
        val resourcePkg = getContext().packageName
        val wrapLayoutId = R.layout.cf_wallpaper_common_widget_bitmap_container
        val layoutId = R.layout.cf_wallpaper_weather_middle_type10
        val rootView = LayoutInflater.from(getContext()).inflate(layoutId, null)

        // Captures the whole inflated view at the widget's pixel size, so every bind step must
        // have written to rootView before this runs.
        onAllLoaded = {
            val remoteViews = RemoteViews(resourcePkg, wrapLayoutId)
            remoteViews.setImageViewBitmap(
                R.id.iv_widget,
                BitmapUtils.captureView(
                    getWidgetWidth(),
                    getWidgetHeight(),
                    rootView,
                    getTag()
                )
            )
            onComplete(R.id.widget_root, 3000L, remoteViews)
        }

        // Runs after onAllLoaded is assigned, so the synchronous completion for a null config
        // still finds the callback.
        bindData(config, rootView)
    }

    private fun getWidgetWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }

    private fun getWidgetHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }

    fun getRadius(): Int {
        return radius

    }

    /**
     * The threshold is one, so any call triggers the capture.
     */
    private fun checkComplete() {
        pendingCount++
        if (pendingCount >= 1) {
            onAllLoaded?.invoke()
        }
    }

    private fun bindData(
        data: WeatherConfig?,
        rootView: View
    ) {
        // A null config loads nothing, so the layout is captured as inflated.
        if (data == null) return checkComplete()
        data?.let {
            textColor = it.fontColorInt
            typeface = WidgetTypefaceLoader.loadTypeface(getContext(), it.fontFamilyPath)
            labels = it.weatherIcons // 图标映射名字
            val wallpaperWidth = getWidgetWidth()
            val wallpaperHeight = getWidgetHeight()
            // Both images are requested at the widget's full size; only the background gets
            // rounded corners.
            val sources = listOf(
                ImageInfo(it.backgroundImage, wallpaperWidth, wallpaperHeight, getRadius()),
                ImageInfo(it.borderImage, wallpaperWidth, wallpaperHeight)
            )
            // The clock is bound inside this callback, so its time is read when the images arrive,
            // not when rendering began.
            WidgetImageLoader.loadBitmapsWithCallback(
                getContext(),
                sources
            ) { bitmaps ->
                bindBackground(rootView, it, bitmaps)
                bindFrame(rootView, bitmaps, it)
                bindClock(rootView, it)

                // Weather is requested only after the images are bound, so the later capture
                // includes them.
                WeatherDataManager.fetchWeather(it.cityId) { weatherData ->
                    bindWeather(rootView, weatherData)
                }
            }
        }
    }

    private fun bindBackground(
        rootView: View?,
        config: WeatherConfig,
        bitmaps: Map<String, Bitmap>
    ) {
        val bgView = rootView?.findViewById<ImageView>(R.id.iv_bg)
        if (bgView != null) {
            // With an image path the loaded bitmap is shown and the colour background removed;
            // otherwise a rounded colour drawable is set and the image cleared.
            if (!TextUtils.isEmpty(config.backgroundImage)) {
                bgView.setImageBitmap(bitmaps[config.backgroundImage])
                bgView.background = null
            } else {
                val bg = PaintDrawable(config.backgroundColorInt)
                bg.setCornerRadius(radius.toFloat())
                bgView.background = bg
                bgView.setImageBitmap(null)
            }
        }
    }


    private fun bindClock(rootView: View?, config: WeatherConfig) {
        val tvTime = rootView?.findViewById<TextView>(R.id.tv_time)
        tvTime?.let {
            // 24-hour hours and minutes, such as 14:05, in the default locale and time zone.
            it.text = SimpleDateFormat("HH:mm").format(Date())
            it.typeface = typeface
            it.setTextColor(textColor)
        }

        val tvWeek = rootView?.findViewById<TextView>(R.id.tv_week)
        tvWeek?.let {
            // getWeekdays() is indexed from 1, with index 0 empty, which matches DAY_OF_WEEK
            // values 1 to 7. The calendar is set to now first, so the day is the render's.
            calendar.timeInMillis = System.currentTimeMillis()
            val wk = symbols.getWeekdays()[calendar.get(Calendar.DAY_OF_WEEK)]
            it.text = wk
            it.setTextColor(textColor)
        }

        val tvdate = rootView?.findViewById<TextView>(R.id.tv_date)
        tvdate?.let {
            it.text = SimpleDateFormat("yyyy/MM/dd").format(Date())
            it.setTextColor(textColor)
        }
    }

    private fun bindFrame(
        rootView: View?,
        bitmaps: Map<String, Bitmap>,
        config: WeatherConfig
    ) {
        val frameView = rootView?.findViewById<ImageView>(R.id.iv_frame)
        if (frameView != null) {
            // If the map has no entry for the border path, null is passed and the frame shows no
            // image.
            frameView.setImageBitmap(bitmaps[config.borderImage])
        }
    }

    private fun bindWeather(rootView: View, weatherData: WeatherData?) {
        // Reset so the completion check counts from zero for this render's final signal.
        pendingCount = 0  // 重置计数

        val daily = weatherData?.dailyData
        // Null or empty daily data still completes the render, capturing the view without weather
        // values.
        if (daily == null || daily.isEmpty()) {
            checkComplete()
            return
        }

        // Only the first entry is shown, treated as today's.
        val today = daily[0] // 今日数据

        rootView.findViewById<TextView>(R.id.tv_weather_temp)?.apply {
            // Shows min then max, for example tempMin 12 and tempMax 20 give 12°C~20°C.
            text = "${today.tempMin}°C~${today.tempMax}°C"
        }
        rootView.findViewById<TextView>(R.id.tv_weather_text)?.apply {
            text = today.daySkyCon
        }
        bindForecast(daily, rootView)
    }

    private fun bindForecast(data: Array<DailyData>, rootView: View) {
        val iconMap = labels
        // Picks the icon from today's day sky condition using the config's name mapping.
        val icon = IconResolver.resolveIcon(iconMap, data[0].daySkyCon)
        // The icon is requested at 15 dp converted to pixels, used for both width and height.
        val size = DensityUtils.dpToPx(getContext(), 15f)
        val sources: MutableList<ImageInfo> = ArrayList()
        sources.add(ImageInfo(icon, size, size))
        // The capture runs only inside this callback, after the icon bitmap is set, or cleared
        // when its key is absent.
        WidgetImageLoader.loadBitmapsWithCallback(getContext(), sources) { bitmaps: Map<String, Bitmap> ->
            rootView.findViewById<ImageView>(R.id.iv_weather_icon)
                ?.setImageBitmap(bitmaps[icon])
            // 图标设置完成后通知渲染
            checkComplete()
        }

    }


}
