/*
 * Renders a weather and device-status panel by filling a cached View and capturing it as a bitmap
 * inside a RemoteViews. renderJson parses the config, prepares refreshCallback2 to do the capture,
 * and hands off to applyConfig, which loads the background and border images and then, in that
 * callback, fills time, dates, device status and city before requesting weather. updateWeather
 * fills the weather fields and loads the icon, and the capture runs either directly or through
 * notifyIfLoaded. textColor, typeface, locationKey and weatherKeys are instance state written by
 * applyConfig and read by the bind methods, so binding must follow applyConfig.
 */
package com.cf.balalaper.widget.widgets.panel

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import com.cf.balalaper.utils.BitmapUtils
import com.cf.balalaper.utils.BrightnessHelper
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.DensityUtils
import com.cf.balalaper.utils.DeviceInfo
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.utils.VolumeUtils
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.InflaterKey
import com.cf.balalaper.widget.loader.LunarCalendar
import com.cf.balalaper.widget.loader.ViewCache
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.layer.model.PanelCommonConfig
import com.cf.balalaper.widget.widgets.weather.data.DailyData
import com.cf.balalaper.widget.widgets.weather.data.IconResolver
import com.cf.balalaper.widget.widgets.weather.data.WeatherData
import com.cf.balalaper.widget.widgets.weather.data.WeatherDataManager
import com.cmcm.cfwallpaper.R
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * getWidth, getHeight and getLayoutId feed the view cache key, the capture size and the image
 * decode sizes, so a subclass that overrides these three gets another size and layout.
 */
open class WeatherPanelWidget(
    context: Context,
    tag: String,
) : BaseWidget2(context, tag) {

    companion object

    /**
     * getDimensionPixelSize rounds, unlike the getDimensionPixelOffset calls used for sizes, which
     * truncate; the radius rounds the decoded background and is passed as the fallback's corner
     * radius.
     */
    open val radius: Int by lazy {
        context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)
    }

    /**
     * Black until applyConfig sets the config's font color; every text bind reads it together with
     * typeface.
     */
    var textColor = Color.BLACK
        set(value) {
            field = value
        }
    var typeface: Typeface = Typeface.DEFAULT

    /**
     * The base panel is square: width and height both read the little-widget height dimension.
     */
    open fun getWidth() = getContext().resources
        .getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)

    open fun getHeight() = getContext().resources
        .getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)

    open fun getLayoutId() = R.layout.cf_wallpaper_panel4_small_layout
    /**
     * Only updateWeather resets this to 0; notifyIfLoaded increments it.
     */
    private var loadCount = 0
    /**
     * Replaced on each renderJson call and read when invoked, so a callback still pending from an
     * earlier call captures with the newest view, RemoteViews and onComplete.
     */
    private var refreshCallback2: (() -> Unit)? = null

    /** 加载了几张图片 */
    private fun notifyIfLoaded() {
        // The count never goes below 0, so after this increment it is at least 1 and the callback
        // runs on every call; for example, after updateWeather sets 0, the icon load makes it 1
        // and the capture follows.
        loadCount += 1
        if (loadCount >= 1) {
            refreshCallback2?.invoke()
        }
    }

    override fun renderJson(
        jsonString: String,
        onComplete: ((Int, Long, RemoteViews?) -> Unit)
    ) {
        // JsonUtils yields the config or null; null takes the else branch below.
        val config = JsonUtils.parseClass(jsonString, PanelCommonConfig::class.java)
        // The cache key holds layout id, width and height, and the same sizes are used again for
        // the capture, so the bitmap matches the inflated size.
        val view: View =
            ViewCache.getView(
                getContext(), InflaterKey(
                    getLayoutId(),
                    getWidth(), getHeight()
                )
            )
        // The output is a container layout showing a single bitmap; the whole panel is flattened
        // into iv_widget.
        val remoteViews = RemoteViews(getContext().packageName, R.layout.cf_wallpaper_common_widget_bitmap_container)
        // onComplete receives the widget_root id, 3 seconds converted to 3000 ms, and the filled
        // RemoteViews.
        refreshCallback2 = {
            val bitmap = BitmapUtils.captureView(getWidth(), getHeight(), view, getTag())
            remoteViews.setImageViewBitmap(R.id.iv_widget, bitmap)
            onComplete(R.id.widget_root, TimeUnit.SECONDS.toMillis(3), remoteViews)
        }
        // Only a parsed config starts the chain that ends in onComplete; with a null config the
        // view is captured as it stands.
        if (config != null) {
            applyConfig(config, view)
        } else {
            notifyIfLoaded()
        }
    }

    /** 配置属性 */
    private fun applyConfig(config: PanelCommonConfig, view: View) {
        // These four fields are set before the image load starts, because the binds in its
        // callback and the later weather icon read them.
        textColor = config.getFontColorValue()
        typeface = WidgetTypefaceLoader.loadTypeface(getContext(), config.fontFamilyPath)
        locationKey = config.district
        weatherKeys = config.weatherIcons
        // The background is decoded at panel size with the corner radius, the border at panel size
        // without one; the result map is keyed by the same path strings passed in.
        WidgetImageLoader.loadBitmapsWithCallback(
            getContext(),
            listOf(
                ImageInfo(config.backgroundImage, getWidth(), getHeight(), radius),
                ImageInfo(config.borderImage, getWidth(), getHeight())
            )
        ) { bitmapMap ->

            setImageWithRoundedFallback(
                view.findViewById(R.id.iv_bg),
                bitmapMap[config.backgroundImage],
                config.getBgColorValue(),
                radius.toFloat()
            )

            setImageBitmap(
                view.findViewById(R.id.iv_frame),
                bitmapMap[config.borderImage]
            )

            // All binds run inside the image callback, after background and frame are set, so
            // everything is drawn on the same view before any capture; each bind writes its own
            // view ids.
            bindTimer(config, view)
            bindWeek(view)
            bindDate(view)
            bindDay(view)
            bindCnDate(view)
            bindVolume(view)
            bindAirplane(view)
            bindWifi(view)
            bindBluetooth(view)
            bindBrightness(view)
            bindCity(view)
            // With a parsed config, the capture happens only from updateWeather, so the panel is
            // not emitted until this callback returns weather or null.
            WeatherDataManager.fetchWeather(config.cityId) { weather ->
                updateWeather(view, weather)
            }
        }
    }

    // 绑定指向时间
    open fun bindTimer(config: PanelCommonConfig, layout: View) {
        // 时间
        val timeText = formatTime(config.dayOfHours)
        setTextView(layout.findViewById(R.id.timer_tv), timeText, textColor, typeface)
        // 上下午
        val periodText = DateUtils.currentTime().getPeriodOfDay()
        setTextView(layout.findViewById(R.id.timer_section_tv), periodText, textColor, typeface)
    }

    /**
     * HH is the 24-hour clock and hh the 12-hour one: at 14:05 a value of 24 shows 14:05 and any
     * other value shows 02:05.
     */
    open fun formatTime(timeOfHours: Int): String {
        return if (timeOfHours == 24) {
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "HH:mm")
        } else {
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "hh:mm")
        }
    }

    open fun bindWeek(layout: View) {
        // 周几
        val weekText = getWeekName()
        setTextView(layout.findViewById(R.id.week_tv), weekText, textColor, typeface)
    }

    open fun bindDate(layout: View) {
        // 日期：yyyy-MM-dd
        val dateText = getDateText()
        setTextView(layout.findViewById(R.id.date_tv1), dateText, textColor, typeface)
    }
    open fun bindDay(layout: View) {
        // 日期：dd
        val day = getDayText()
        setTextView(layout.findViewById(R.id.date_tv2), day, textColor, typeface)
    }

    open fun bindCnDate(layout: View) {
        // 农历日历
        val lunarText = getLunarDateText()
        setTextView(layout.findViewById(R.id.data_cn_tv), lunarText, textColor, typeface)
    }

    /**
     * Shows locationKey, which holds "location" until applyConfig replaces it with
     * config.district.
     */
    open fun bindCity(layout: View) {
        setTextView(layout.findViewById(R.id.iv_city), locationKey, textColor, typeface)
    }

    private var locationKey = "location"
    /**
     * Bar and label share one percent: 40 sets the bar to 40 and the label to "40%".
     */
    open fun bindBrightness(layout: View) {
        val brightnessInfo = BrightnessHelper.getBrightnessInfo(getContext())
        val brightness = brightnessInfo.percent
        // 亮度
        setProgressBar(layout.findViewById(R.id.progress_bar_brightness), brightness)
        setTextView(layout.findViewById(R.id.brightness_tv), "${brightness}%", textColor, typeface)
    }

    open fun bindWifi(layout: View) {
        // Each status icon takes the active drawable when the setting is on and the _default
        // drawable otherwise, then goes through setImageResourceWithTint.
        val res = if (DeviceInfo.isWifiEnabled()) {
            R.drawable.cf_wallpaper_panel4_wifi
        } else {
            R.drawable.cf_wallpaper_panel4_wifi_default
        }
        setImageResourceWithTint(layout.findViewById(R.id.wifi_iv), res)
    }

    open fun bindAirplane(layout: View) {
        val res = if (DeviceInfo.isAirplaneModeOn()) {
            R.drawable.cf_wallpaper_panel4_airplane
        } else {
            R.drawable.cf_wallpaper_panel4_airplane_default
        }
        setImageResourceWithTint(layout.findViewById(R.id.airplane_iv), res)
    }
    open fun bindVolume(layout: View) {
        val audio = VolumeUtils.getVolumeState(getContext())
        // 音量
        setProgressBar(layout.findViewById(R.id.progress_bar_volume), audio.volumePercent)
        setTextView(layout.findViewById(R.id.volume_tv), "${audio.volumePercent}%", textColor, typeface)
        // Zero, or any negative value, picks the default icon: 0 shows "0%" with the default icon,
        // 35 shows "35%" with the normal one.
        val res = if (audio.volumePercent <= 0) {
            R.drawable.cf_wallpaper_panel4_volume_default
        } else {
            R.drawable.cf_wallpaper_panel4_volume
        }
        setImageResourceWithTint(layout.findViewById(R.id.volume_iv), res)
    }

    open fun bindBluetooth(layout: View) {
        val res = if (DeviceInfo.isBluetoothEnabled()) {
            R.drawable.cf_wallpaper_panel4_bluetooth
        } else {
            R.drawable.cf_wallpaper_panel4_bluetooth_default
        }
        setImageResourceWithTint(layout.findViewById(R.id.bluetooth_iv), res)
    }

    // ==================== 天气相关 ====================

    private var weatherKeys = emptyList<String>()

    private fun updateWeather(view: View, weather: WeatherData?) {
        // The count is reset before the null check; a null result, or one with no daily entry,
        // captures the panel without the weather fields.
        loadCount = 0
        if (weather == null || weather.dailyData.isNullOrEmpty()) {
            refreshCallback2?.invoke()
            return
        }

        // 温度与单位
        setTextView(view.findViewById(R.id.tv_temperature), "${weather.temp.toInt()}", textColor, typeface)
        // The current temperature above and the range below use toInt, which drops the fraction
        // toward zero: temp -3.8 shows -3, and tempMin 12.7 with tempMax 20.3 gives "12/20°".
        setTextView(view.findViewById(R.id.tv_symbol), "°C", textColor, typeface)

        // Only the first daily entry is read.
        val daily = weather.dailyData[0]
        // 天气描述
        setTextView(view.findViewById(R.id.tv_weather), daily.daySkyCon, textColor, typeface)
        // 温度范围
        setTextView(view.findViewById(R.id.tv_section), "${daily.tempMin.toInt()}/${daily.tempMax.toInt()}°", textColor, typeface)

        // 天气图标
        showWeatherIcon(daily, view)
    }

    private fun showWeatherIcon(dailyData: DailyData, view: View) {
        // IconResolver picks the key from the config's weatherIcons and the day's sky condition;
        // the same key then reads the loaded bitmap from the result map.
        val key = IconResolver.resolveIcon(weatherKeys, dailyData.daySkyCon)
        // The icon is decoded as a square of 12 dp converted to pixels by DensityUtils.
        val size = DensityUtils.dpToPx(getContext(), 12f)
        WidgetImageLoader.loadBitmapsWithCallback(
            getContext(),
            listOf(ImageInfo(key, size, size))
        ) { bitmapMap ->
            view.findViewById<ImageView?>(R.id.iv_weather_icon)?.let {
                it.setImageBitmap(bitmapMap[key])
                notifyIfLoaded()
            }
        }
    }

    // ==================== 工具方法 ====================

    private fun getWeekName(): String {
        return DateUtils.currentTime().getChineseWeekday()
    }

    private fun getDayText(): String {
        // dd is the zero-padded day of the month, so the fifth shows "05".
        return DateUtils.getStringNow("dd")
    }

    private fun getDateText(): String {
        // yyyy-MM-dd gives a four-digit year, two-digit month and two-digit day joined by hyphens.
        return DateUtils.getStringNow("yyyy-MM-dd")
    }

    private fun getLunarDateText(): String {
        // Taken from the current moment; the year and month are each followed by 年 and 月, and the
        // day is appended without a suffix.
        val lunar = LunarCalendar.fromDate(Date())
        return "${lunar.year}年${lunar.month}月${lunar.day}"
    }
}
