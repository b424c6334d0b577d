/*
 * Builds and refreshes a home-screen panel showing step count, battery, clock and dates, lunar
 * date, day, month and year percentages, location, Bluetooth and Wi-Fi state, and weather, with a
 * 30-frame astronaut animation. The base-class hooks delegate here: parseConfig goes to parseJson,
 * renderRemoteLayers goes to refreshViews, and onConfigReady goes to loadWeather. refreshViews
 * redraws the status views, binds click intents and then advances the animation, which pushes the
 * whole RemoteViews to the widget. Two call counters and two uptime stamps throttle the status and
 * weather work after 16 calls each.
 */
package com.cf.balalaper.widget.widgets.superwidget

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.SystemClock
import android.widget.RemoteViews

import com.cf.balalaper.utils.BatteryUtils
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.DensityUtils
import com.cf.balalaper.utils.DeviceInfo
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.LunarCalendar
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.widgets.AnimatedWidget
import com.cf.balalaper.widget.widgets.WidgetStyleConfig
import com.cf.balalaper.widget.widgets.stepcount.StepCountManager
import com.cf.balalaper.widget.widgets.superwidget.data.SuperPanelConfig
import com.cf.balalaper.widget.widgets.weather.data.IconResolver
import com.cf.balalaper.widget.widgets.weather.data.WeatherData
import com.cf.balalaper.widget.widgets.weather.data.WeatherDataManager
import com.cf.commonlib.image.JsonUtils
import com.cmcm.cfwallpaper.R

import java.util.Date
import kotlin.math.ceil

class SuperWidget(context: Context, tag: String) : AnimatedWidget<SuperPanelConfig>(context, tag) {
    
    /**
     * Index into astronautFrames. It is incremented before use, so the first frame drawn is
     * panel25_1 and panel25_0 appears only after a wraparound.
     */
    private var frameIndex3 = 0

    private val astronautFrames = listOf(
            R.drawable.panel25_0,
            R.drawable.panel25_1,
            R.drawable.panel25_2,
            R.drawable.panel25_3,
            R.drawable.panel25_4,
            R.drawable.panel25_5,
            R.drawable.panel25_6,
            R.drawable.panel25_7,
            R.drawable.panel25_8,
            R.drawable.panel25_9,
            R.drawable.panel25_10,
            R.drawable.panel25_11,
            R.drawable.panel25_12,
            R.drawable.panel25_13,
            R.drawable.panel25_14,
            R.drawable.panel25_15,
            R.drawable.panel25_16,
            R.drawable.panel25_17,
            R.drawable.panel25_18,
            R.drawable.panel25_19,
            R.drawable.panel25_20,
            R.drawable.panel25_21,
            R.drawable.panel25_22,
            R.drawable.panel25_23,
            R.drawable.panel25_24,
            R.drawable.panel25_25,
            R.drawable.panel25_26,
            R.drawable.panel25_27,
            R.drawable.panel25_28,
            R.drawable.panel25_29
    )

    override fun onPrepare() {
        // Starts the step-counting service through StepCountManager's singleton each time the
        // widget prepares.
        StepCountManager.instance.startMainService()
    }

    override fun getRefreshInterval(): Long {
        // Returns 120 through getSize; the unit is whatever the base class reads this value as.
        return getSize()
    }

    override fun getLayoutId(): Int =
        R.layout.cf_wallpaper_panel25_super46_type
    private val refreshInterval = 120L

    /**
     * The three parameters are unused; every view is read through getRemoteViews() and
     * getConfig(). refreshStatus runs here and again inside advanceAstronautFrame, so each pass
     * adds two to stepRefreshCount.
     */
    fun refreshViews(config: SuperPanelConfig, remoteViews: RemoteViews, data: Map<String, Bitmap>) {
        refreshStatus()
        bindClickIntents()
        advanceAstronautFrame()
    }
    /**
     * Throttle state for refreshStatus and loadWeather. The counters only grow, and the timestamps
     * are SystemClock.uptimeMillis values that start at 0.
     */
    private var lastStepRefreshMillis = 0L
    private var stepRefreshCount = 0
    private var lastWeatherRefreshMillis = 0L
    private var weatherRefreshCount = 0

    private fun advanceAstronautFrame() {
        frameIndex3++
        if (frameIndex3 >= astronautFrames.size) frameIndex3 = 0

        // The final updateAppWidget call pushes the frame, the status views and the click intents
        // to the widget in one update.
        setRemoteImageResource(getRemoteViews(), R.id.iv_astronaut, astronautFrames[frameIndex3])
        refreshStatus()
        getAppWidgetManager().updateAppWidget(getWidgetId(), getRemoteViews())
    }

    private fun refreshStatus() {
        // After 16 refreshes, update at most once every two minutes
        if (stepRefreshCount >= 16) {
            val now = SystemClock.uptimeMillis()
            if (now - lastStepRefreshMillis < 2 * 60 * 1000L) return
            lastStepRefreshMillis = now
        }
        stepRefreshCount++

        val stepCountManager = StepCountManager.instance
        val totalSteps = stepCountManager.getTotalSteps()
        setRemoteTextView(
            getRemoteViews(),
            R.id.tv_step,
            totalSteps.toString() + getStringResource(R.string.step_unit),
            getFontColor()
        )

        // The target falls back to 10000 when there is no config. For example, 7,500 of 10,000
        // steps gives ceil(75.0) = 75, and 12,000 steps gives 120, which is capped at 100.
        val progressPercent = calculateStepPercent(totalSteps, getConfig()?.targetStep ?: 10000L)
        setRemoteProgressBar(getRemoteViews(), R.id.pb_step, progressPercent)

        val batteryInfo = BatteryUtils.getBatteryState(getContext())
        val batteryPercent = batteryInfo.batteryLevel
        setRemoteProgressBar(getRemoteViews(), R.id.pb_battery, batteryPercent)
        setRemoteTextView(getRemoteViews(), R.id.tv_battery, batteryPercent.toString() + "%", getFontColor())

        // The 12-hour pattern has no AM/PM marker, so 14:05:09 shows as 02:05:09.
        val dateFormat = if (DateUtils.is12HourFormat()) "hh:mm:ss" else "HH:mm:ss"
        setRemoteTextView(getRemoteViews(), R.id.tv_time, DateUtils.getStringNow(dateFormat), getFontColor())
        setRemoteTextView(getRemoteViews(), R.id.tv_date, DateUtils.getStringNow("yyy/MM/dd  EEEE"), getFontColor())

        setRemoteTextView(getRemoteViews(), R.id.tv_date_cn, getLunarDateText(), getFontColor())

        // The day value is the share of the day remaining, while month and year show elapsed
        // progress. toInt truncates, so 37.9 shows as 37. These three calls pass no font colour.
        setRemoteTextView(getRemoteViews(), R.id.tv_day, DateUtils.getDayRemainingPercent().toInt().toString() + "%")
        setRemoteTextView(getRemoteViews(), R.id.tv_month, DateUtils.getMonthProgress().toInt().toString() + "%")
        setRemoteTextView(getRemoteViews(), R.id.tv_year, DateUtils.getYearProgress().toInt().toString() + "%")

        // With no config or a null field, Kotlin's nullable plus inserts the text null, for
        // example "null null".
        setRemoteTextView(getRemoteViews(),R.id.tv_location,getConfig()?.city+" "+getConfig()?.district,getFontColor())

        val bluetoothOn = DeviceInfo.isBluetoothEnabled()

        // The icon and the label both follow the same enabled flag; Wi-Fi below follows the same
        // pattern.
        setRemoteImageResource(getRemoteViews(),R.id.iv_bluetooth,if (bluetoothOn) R.drawable.panel25_bluetooth_on else R.drawable.panel25_bluetooth_off)
        setRemoteTextView(getRemoteViews(),R.id.tv_bluetooth,if (bluetoothOn) "蓝牙 ON" else "蓝牙 OFF")


        val wifiOn = DeviceInfo.isWifiEnabled()
        setRemoteImageResource(getRemoteViews(),R.id.iv_wifi,if (wifiOn) R.drawable.panel25_wifi_on else R.drawable.panel25_wifi_off)
        setRemoteTextView(getRemoteViews(),R.id.tv_wifi,if (wifiOn) "WIFI ON" else "WIFI OFF")

    }

    private fun getLunarDateText(): String {
        val lunarCalendar = LunarCalendar.fromDate(Date())
        // The lunar month and day are appended as given; for example, 8 and 15 give 农历8月15.
        return "农历" + lunarCalendar.month + "月" + lunarCalendar.day
    }

    private fun bindClickIntents() {
        // A widget id of 0 binds no click targets.
        if (getWidgetId() == 0) return

        (createPendingIntent(getContext(), getWidgetId(), "android.settings.BLUETOOTH_SETTINGS", 0, null))?.let {
            getRemoteViews()?.setOnClickPendingIntent(R.id.iv_bluetooth, it)
        }
        (createPendingIntent(getContext(), getWidgetId(), "android.settings.WIFI_SETTINGS", 1, null))?.let {
            getRemoteViews()?.setOnClickPendingIntent(R.id.iv_wifi, it)
        }
        (createPendingIntent(getContext(), getWidgetId(), "android.intent.action.VIEW", 2, Uri.parse("weather://")))?.let {
            getRemoteViews()?.setOnClickPendingIntent(R.id.ll_weather, it)
        }
        (createPendingIntent(getContext(), getWidgetId(), "android.intent.action.SHOW_ALARMS", 3, null))?.let {
            getRemoteViews()?.setOnClickPendingIntent(R.id.analog_clock, it)
        }
        (createPendingIntent(getContext(), getWidgetId(), "android.settings.DATE_SETTINGS", 4, null))?.let {
            getRemoteViews()?.setOnClickPendingIntent(R.id.tv_time, it)
        }
    }


    /**
     * A target of 0 makes the ratio Infinity, whose toInt is Int.MAX_VALUE, capped to 100. With 0
     * steps it becomes NaN, which converts to 0.
     */
    private fun calculateStepPercent(steps: Long, target: Long): Int {
        return kotlin.math.min(ceil((steps.toDouble() / target) * 100).toInt(), 100)
    }

    private fun createPendingIntent(context: Context, progress: Int?, action: String, requestCodeOffset: Int, data: Uri?): PendingIntent? {
        // The id argument is nullable; null yields no PendingIntent, and the caller's let then
        // skips the binding.
        progress ?: return null
        val intent = Intent().apply {
            setAction(action)
            this.data = data
        }
        // The widget id fills the bits above 8, so for id 5 and offset 2 the request code is 1282.
        // Codes stay distinct while offsets stay below 256.
        return PendingIntent.getActivity(context, (progress shl 8) + requestCodeOffset, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    fun parseJson(jsonString: String): SuperPanelConfig {
        // The !! throws NullPointerException if JsonUtils returns null for malformed or empty
        // JSON.
        return JsonUtils.fromJson(jsonString, SuperPanelConfig::class.java)!!
    }

    fun getSize(): Long {
        return refreshInterval
    }

    override fun parseConfig(jsonString: String): SuperPanelConfig {
        return parseJson(jsonString)
    }

    override fun renderRemoteLayers(config: SuperPanelConfig, views: RemoteViews, map: Map<String, Bitmap>) {
        refreshViews(config, views, map)
    }


    /**
     * Once the fetch callback runs, each path through loadWeather and renderWeather ends by
     * calling finish exactly once.
     */
    override fun onConfigReady(config: SuperPanelConfig, finish: () -> Unit) {
        loadWeather(config, finish)
    }


    override fun buildImageRequests(config: SuperPanelConfig): MutableList<ImageInfo> {
        return buildExtraItems(config)
    }

    /**
     * No images are requested up front; the weather icon is loaded later in renderWeather.
     */
    fun buildExtraItems(config: SuperPanelConfig): MutableList<ImageInfo> {
        return ArrayList<ImageInfo>()
    }

    fun loadWeather(config: SuperPanelConfig, finish: () -> Unit) {
        // After 16 loads, reload at most once every two minutes
        if (weatherRefreshCount >= 16) {
            val now = SystemClock.uptimeMillis()
            if (now - lastWeatherRefreshMillis < 2 * 60 * 1000L) {
                // A skipped reload still calls finish, so the caller is not left waiting on
                // weather.
                finish.invoke()
                return
            }
            lastWeatherRefreshMillis = now
        }
        weatherRefreshCount++

        WeatherDataManager.fetchWeather(config.cityId
        ) { data ->
            renderWeather(getRemoteViews(), config, data) {
                finish()
            }
        }
    }

    private fun renderWeather(views: RemoteViews?, config: SuperPanelConfig, weather: WeatherData?, finish: () -> Unit) {
        // With no weather data, or no daily entry, only finish runs; the weather views keep their
        // previous values.
        if (weather == null || weather.dailyData.isNullOrEmpty()) {
            finish()
            return
        }

        // toInt drops the fraction, so a temperature of 23.8 shows as 23°.
        val temperature = weather.temp.toInt()
        setRemoteTextView(views, R.id.tv_temperature, temperature.toString() + "°", getFontColor())

        // Humidity is treated as a fraction: 0.65 becomes 65%. The wind direction and level are
        // joined with no separator.
        val extra = weather.wd + weather.wp + "级    湿度" + (weather.humidity*100).toInt()+"%"
        setRemoteTextView(views, R.id.tv_weather_other, extra)

        // Takes today's entry.
        val dailyData = weather.dailyData[0]


        // The raw sky-condition value of today's entry is shown as text, and the same value
        // selects the icon below.
        setRemoteTextView(views ,R.id.tv_weather_icon,dailyData.daySkyCon)

        setRemoteTextView(views,R.id.tv_weather_other1, WeatherDataManager.getAqiLevel(weather.aqi.toInt()) + " " + weather.aqi.toInt())

        // The resolved icon name is both the load request and the key used to read the bitmap back
        // from the callback map.
        val iconName = IconResolver.resolveIcon(config.weatherIcons, dailyData.daySkyCon)
        val iconWidth = DensityUtils.dpToPx(getContext(), 30.0f)
        val iconHeight = DensityUtils.dpToPx(getContext(), 30.0f)
        val imageInfos = listOf(ImageInfo(iconName, iconWidth, iconHeight))
        WidgetImageLoader.loadBitmapsWithCallback(
                getContext(),
                imageInfos
        ) { data ->
            setRemoteImageBitmap(views, R.id.iv_weather_icon, data[iconName])
            // finish runs only after the icon bitmap has been set, so the caller's follow-up sees
            // the icon in the views.
            finish()
        }
    }
    companion object
}
