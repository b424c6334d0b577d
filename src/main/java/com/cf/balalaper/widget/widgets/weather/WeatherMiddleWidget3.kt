/*
 * Renders a medium weather widget off-screen and hands it to the caller as a bitmap inside
 * RemoteViews. renderJson parses a WeatherConfig, inflates the layout and registers onLoaded,
 * which captures the view; loadWeather then stores font color, typeface, district and icon list,
 * loads the background and border bitmaps, and binds them along with the clock and date. It then
 * fetches weather by city id and binds today's forecast and its icon. Every path ends in
 * onPartLoaded, so onLoaded must be set before loadWeather starts.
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

class WeatherMiddleWidget3(context: Context, tag: String) : BaseWidget2(context, tag) {

    private val weekSymbols = DateFormatSymbols.getInstance() //创建DateFormatSymbols对象
    private val calendar = Calendar.getInstance() //创建Calendar对象，并初始化为当前日期时间
    /**
     * Placeholder until loadWeather replaces it with the config's district; bindCurrentWeather
     * writes it into the location text.
     */
    private var location = "location"
    private fun bindDateTime(root: View, config: WeatherConfig) {
        root.findViewById<TextView>(R.id.tv_time)?.run {
            // Uses the device clock and default locale at bind time. The typeface and text color
            // come from loadWeather, which sets them before the image callback calls this method.
            text = SimpleDateFormat("HH:mm").format(Date())
            typeface = this@WeatherMiddleWidget3.typeface
            setTextColor(textColor)
        }
        root.findViewById<TextView>(R.id.tv_week)?.run {
            // DAY_OF_WEEK runs 1 (Sunday) to 7 and matches the weekdays array, whose index 0 is
            // empty. The calendar is set to now on each bind, like time and date.
            calendar.time = Date()
            text = weekSymbols.weekdays[calendar.get(Calendar.DAY_OF_WEEK)]
        }
        root.findViewById<TextView>(R.id.tv_date)?.run {
            text = SimpleDateFormat("yyyy-MM-dd").format(Date())
        }
    }

    private val cornerRadius =
        context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)

    /**
     * Set by renderJson before loading starts; when invoked it captures the inflated view and
     * passes the result to the caller.
     */
    private var onLoaded: (() -> Unit)? = null
    private var pendingCount = 0
    /**
     * Fires onLoaded as soon as at least one part has finished. bindCurrentWeather resets the
     * count to zero first, so the capture is triggered by the icon callback, the no-data path or a
     * null config.
     */
    private fun onPartLoaded() {
        pendingCount++
        if (pendingCount >= 1) {
            onLoaded?.invoke()
        }
    }

    /**
     * Read from resources on each access; used both as the target size for the background and
     * border images and as the capture size.
     */
    private val middleWidgetHeight: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)

    private val middleWidgetWidth: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)

    private fun bindBackground(
        root: View,
        config: WeatherConfig,
        bitmaps: Map<String, Bitmap?>
    ) {
        val iv = root.findViewById<ImageView>(R.id.iv_bg) ?: return
        val bgUrl = config.backgroundImage
        // A non-empty URL shows its loaded bitmap (null if the map has no entry for that key) and
        // drops any color fill. Otherwise a rounded fill of backgroundColorInt is drawn and the
        // image is cleared, so only one of the two shows.
        if (!TextUtils.isEmpty(bgUrl)) {
            iv.setImageBitmap(bitmaps[bgUrl])
            iv.background = null
        } else {
            val bg = PaintDrawable(
                config.backgroundColorInt
            ).apply {
                setCornerRadius(cornerRadiusValue.toFloat())
            }
            iv.background = bg
            iv.setImageBitmap(null)
        }
    }

    private fun bindFrame(
        root: View,
        bitmaps: Map<String, Bitmap?>,
        config: WeatherConfig
    ) {
        val iv = root.findViewById<ImageView>(R.id.iv_frame) ?: return
        // The result map is keyed by the URL passed in ImageInfo, so the border is looked up by
        // config.borderImage.
        iv.setImageBitmap(bitmaps[config.borderImage])
    }

    private fun bindCurrentWeather(
        root: View,
        weatherData: WeatherData?
    ) {
        // Resets the counter so that this render's icon callback or no-data path starts counting
        // from zero.
        pendingCount = 0
        // With no weather or no daily data (null or empty), the capture still runs and keeps the
        // layout's default texts.
        if (weatherData?.dailyData.isNullOrEmpty()) {
            onPartLoaded()
            return
        }
        // Index 0 is today.
        val dailyData = weatherData.dailyData[0]
        root.findViewById<TextView>(R.id.tv_weather_temp)?.apply {
            // For example, values 12 and 20 give "12°C~20°C".
            text = "${dailyData.tempMin}°C~${dailyData.tempMax}°C"
            setTextColor(textColor)
        }
        root.findViewById<TextView>(R.id.tv_weather_text)?.apply {
            text = dailyData.daySkyCon
            setTextColor(textColor)
        }
        root.findViewById<TextView>(R.id.tv_location_text)?.apply {
            text = location
            setTextColor(textColor)
        }
        loadIcon(weatherData.dailyData, root)
    }

    private fun loadIcon(
        weatherData: Array<DailyData>,
        root: View,
    ) {
        // Picks an icon from the config's list by today's sky condition; the result is both the
        // load key and the lookup key in the returned map.
        val icon = IconResolver.resolveIcon(weatherIcons, weatherData[0].daySkyCon)
        // 15 dp converted to pixels, used as both width and height, so the icon target is square.
        val size = DensityUtils.dpToPx(getContext(), 15f)
        val imageInfos = listOf(
            ImageInfo(icon, size, size),
        )
        WidgetImageLoader.loadBitmapsWithCallback(getContext(), imageInfos) { bitmaps ->
            root.findViewById<ImageView>(R.id.iv_weather_icon)?.apply {
                setImageBitmap(bitmaps[icon])
            }
            // Marks the icon as the finished part, which triggers the capture with the icon
            // already set.
            onPartLoaded()
        }
    }

    private var weatherIcons: List<String> = emptyList()
    val cornerRadiusValue: Int get() = cornerRadius
    private var textColor = 0xFFFFFF
    private var typeface: Typeface = Typeface.DEFAULT
    private fun loadWeather(
        config: WeatherConfig?,
        root: View
    ) {
        // A null config loads nothing, so the layout is captured as inflated.
        if (config == null) return onPartLoaded()
        config?.let {
            textColor = config.fontColorInt
            // Color and typeface are stored before the images load because bindDateTime and
            // bindCurrentWeather read them from callbacks.
            typeface = WidgetTypefaceLoader.loadTypeface(getContext(), config.fontFamilyPath)
            this.location = config.district
            this.weatherIcons = config.weatherIcons
            // The background is requested with the corner radius and the border without it, both
            // at the full widget size.
            val imageInfos = listOf(
                ImageInfo(config.backgroundImage, middleWidgetWidth, middleWidgetHeight, cornerRadiusValue),
                ImageInfo(config.borderImage, middleWidgetWidth, middleWidgetHeight),
            )
            WidgetImageLoader.loadBitmapsWithCallback(
                getContext(),
                imageInfos
            ) { bitmaps ->
                bindBackground(root, config, bitmaps)
                bindFrame(root, bitmaps, config)
                // Weather is fetched only after both images and the date are bound, so the capture
                // triggered from bindCurrentWeather includes them.
                bindDateTime(root, config)
                WeatherDataManager.fetchWeather(config.cityId) { weatherData ->
                    bindCurrentWeather(root, weatherData)
                }
            }
        }
    }

    /**
     * Parses the widget config, renders the layout off-screen and passes the captured bitmap to [onComplete].
     */
    override fun renderJson(jsonString: String, onComplete: (id: Int, time: Long, remoteViews: RemoteViews?) -> Unit) {
        val configData = JsonUtils.parseClass(jsonString, WeatherConfig::class.java)
        val root = LayoutInflater.from(getContext())
            .inflate(R.layout.cf_wallpaper_weather_middle_type9, null)

        // Must be registered before loadWeather, because the null-config path calls onPartLoaded
        // synchronously.
        onLoaded = {
            val remoteViews = RemoteViews(
                getContext().packageName, R.layout.cf_wallpaper_common_widget_bitmap_container
            )
            remoteViews.setImageViewBitmap(
                R.id.iv_widget,
                BitmapUtils.captureView(
                    middleWidgetWidth,
                    middleWidgetHeight,
                    root,
                    getTag()
                )
            )
            onComplete(R.id.widget_root, 3000, remoteViews)
        }

        loadWeather(configData, root)
    }

    companion object
}
