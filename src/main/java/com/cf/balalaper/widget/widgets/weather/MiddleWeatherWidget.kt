/*
 * Renders a medium weather widget by filling an inflated layout off-screen, capturing it as a
 * bitmap and returning it in RemoteViews. renderJson parses the config and stores the capture step
 * in pendingCallback, then bindWeatherData loads the background and border bitmaps, binds the date
 * and time header, and fetches weather for the config's city. The weather result fills today's
 * block and two day cells. Each block loads one icon asynchronously, and onPartLoaded triggers the
 * capture once three icons have arrived. A null config triggers the capture at once, with nothing
 * bound.
 */
package com.cf.balalaper.widget.widgets.weather

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.PaintDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RemoteViews
import android.widget.TextView
import com.cf.balalaper.utils.BitmapUtils
import com.cf.balalaper.utils.CalendarStrings
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.weather.data.DailyData
import com.cf.balalaper.widget.widgets.weather.data.DateIndex
import com.cf.balalaper.widget.widgets.weather.data.IconResolver
import com.cf.balalaper.widget.widgets.weather.data.WeatherConfig
import com.cf.balalaper.widget.widgets.weather.data.WeatherData
import com.cf.balalaper.widget.widgets.weather.data.WeatherDataManager
import com.cmcm.cfwallpaper.R
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class MiddleWeatherWidget(context: Context, tag: String) : BaseWidget2(context, tag) {
    private var typeface: Typeface = Typeface.DEFAULT
    private val dateSymbols = DateFormatSymbols.getInstance()
    /**
     * Reset to the current time in bindHeader; bindHourlyCells moves it forward one day per cell
     * and then back two days, so its net change there is zero.
     */
    private val calendar: Calendar = Calendar.getInstance()
    private val cornerRadius = context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)

    /**
     * Replaced by config.fontColorInt in bindWeatherData before any text is bound, so this
     * starting value is never applied to a view.
     */
    private var textColor: Int = 0xFFFFFF

    // ========== 数据管理 ==========
    private var cityName: String = "location"
    /**
     * Icon labels from the config, passed with every sky condition to IconResolver to pick the
     * icon name.
     */
    private var extraLabels = emptyList<String>()

    // 渲染回调
    private var pendingCallback: (() -> Unit)? = null

    // 计数器，追踪已加载的部分
    private var loadedPartCount = 0

    /**
     * When hour is 24 the current hour is shown on the 24-hour clock, otherwise on the 12-hour
     * clock: at 15:07 that gives "15" or "03".
     */
    private fun formatHour(hour: Int): String {
        return if (hour == 24) {
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "HH")
        } else {
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "hh")
        }
    }

    /**
     * Only the two DateIndex ordinals get their own label; any other index, including today's,
     * falls back to the default.
     */
    private fun setDateLabel(view: View, index: Int) {
        val dateText = when (index) {
            DateIndex.TOMORROW.ordinal -> "明天"
            DateIndex.IN2DAY.ordinal -> "后天"
            else -> "今天"
        }

        view.findViewById<TextView>(R.id.date_text)?.apply {
            text = dateText
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            setTextColor(Color.WHITE)
        }
    }

    /**
     * 顶部行（日期、星期、时间）绑定到 rootView（不包含天气数据）
     */
    private fun bindHeader(view: View, config: WeatherConfig) {
        view.findViewById<TextView>(R.id.day_text)?.apply {
            // Uses the device's default locale and the current moment, giving year/month/day
            // separated by slashes.
            text = SimpleDateFormat("yyyy/MM/dd").format(Date())
            typeface = this@MiddleWeatherWidget.typeface
            setTextColor(textColor)
        }

        calendar.timeInMillis = System.currentTimeMillis()
        view.findViewById<TextView>(R.id.weekday_text)?.apply {
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so (d + 6) % 7 maps Sunday to
            // 0, Monday to 1 and Saturday to 6 in the name array.
            text = "周${CalendarStrings.StringArrays.weekdayNames()[(calendar.get(Calendar.DAY_OF_WEEK) + 6) % 7]}"
        }

        view.findViewById<TextView>(R.id.tv_time)?.apply {
            val hour = formatHour(config.dayOfHours)
            // Minutes are zero-padded, so 7 becomes "07"; with the hour part the text reads like
            // "15:07 ", trailing space included.
            val minute = String.format("%02d", DateUtils.currentTime().getMinute())
            text = "$hour:$minute "
            typeface = this@MiddleWeatherWidget.typeface
            setTextColor(textColor)
        }
    }

    private fun bindBackground(view: View, config: WeatherConfig, images: Map<String, Bitmap>) {
        view.findViewById<ImageView>(R.id.iv_bg)?.apply {
            // A configured image wins and the drawable background is cleared. If the image failed
            // to load, the map lookup yields null and the view shows no bitmap.
            if (!TextUtils.isEmpty(config.backgroundImage)) {
                setImageBitmap(images[config.backgroundImage])
                background = null
            } else {
                val drawable = PaintDrawable(config.backgroundColorInt)
                // Uses the same radius that the background image is requested with in
                // bindWeatherData, so both background styles have matching corners.
                drawable.setCornerRadius(getCornerRadius().toFloat())
                background = drawable
                setImageBitmap(null)
            }
        }
    }

    /**
     * bindDayForecast must run first: it resets the icon counter before any of the three icon
     * loads is started.
     */
    private fun bindCurrentWeather(view: View, weather: WeatherData?) {
        bindDayForecast(weather, view)
        bindHourlyCells(weather, view)
    }

    private fun bindFrame(view: View, images: Map<String, Bitmap>, config: WeatherConfig) {
        view.findViewById<ImageView>(R.id.iv_frame)?.setImageBitmap(images[config.borderImage])
    }

    private fun bindTempRange(daily: DailyData?, view: View, index: Int) {
        view.findViewById<TextView>(R.id.temp_range_text)?.apply {
            // Temperatures are truncated, not rounded: min 12.9 and max 18.7 give "12°/18°C"; with
            // no daily entry a placeholder is shown.
            val tempRange = daily?.let {
                val min = it.tempMin
                val max = it.tempMax

                "${min.toInt()}°/${max.toInt()}°C"
            } ?: "--°/--°C"

            text = tempRange
            typeface = this@MiddleWeatherWidget.typeface
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            setTextColor(textColor)
        }
        setDateLabel(view, index)
        // Each cell loads a small icon; the two cells plus today's large icon make up the three
        // parts counted by onPartLoaded.
        loadIcon(daily?.daySkyCon, view, getIconWidth16(), getIconHeight16())

    }


    private fun loadIcon(skyCon: String?, view: View, width: Int, height: Int) {
        // 计算实际使用的图标名称
        val iconName = IconResolver.resolveIcon(extraLabels, skyCon)
        val infoList = listOf(
            ImageInfo(iconName, width, height)
        )
        // The lookup runs inside the callback, so it sees the view as it is when the bitmap
        // arrives; the result map is keyed by the resolved icon name.
        WidgetImageLoader.loadBitmapsWithCallback(getContext(), infoList) {
            view.findViewById<ImageView>(R.id.weather_image)?.setImageBitmap(it[iconName])
            onPartLoaded()
        }
    }

    private fun bindWeatherData(config: WeatherConfig?, view: View) {
        // With no config nothing is bound and no icon is loaded, so the layout is captured as
        // inflated.
        if (config == null) {
            pendingCallback?.invoke()
            return
        }
        // Styling state is set before any load starts, so every later bind step, including the
        // nested callbacks, reads these values.
        textColor = config.fontColorInt
        typeface = WidgetTypefaceLoader.loadTypeface(getContext(), config.fontFamilyPath)
        cityName = config.district
        extraLabels = config.weatherIcons

        val infoList = listOf(
            ImageInfo(config.backgroundImage, getMiddleWidgetWidth(), getMiddleWidgetHeight(), getCornerRadius()),
            ImageInfo(config.borderImage, getMiddleWidgetWidth(), getMiddleWidgetHeight()),
        )
        // The header and the weather request wait for both bitmaps. A null weather result still
        // binds the placeholder texts and loads icons, so the capture still fires.
        WidgetImageLoader.loadBitmapsWithCallback(getContext(), infoList) { invocab ->
            // 1. 背景和边框 → rootView
            bindBackground(view, config, invocab)
            bindFrame(view, invocab, config)

            // 2. 顶部行（日期、时间） → rootView
            bindHeader(view, config)

            WeatherDataManager.fetchWeather(config.cityId) { weather ->
                // 3. 当前天气数据 → rootView
                bindCurrentWeather(view, weather)
            }
        }

    }

    private fun bindDayForecast(weather: WeatherData?, view: View) {
        // Starts a new count for this render; the three icon callbacks increment it from here.
        loadedPartCount = 0
        val daily = weather?.dailyData?.getOrNull(0)
        //今日温度
        view.findViewById<TextView>(R.id.temp_text)?.apply {
            // Truncated to an integer, e.g. 21.6 gives "21°C"; "--°C" when there is no weather or
            // no temperature.
            val t = weather?.temp?.let { "${it.toInt()}°C" } ?: "--°C"
            text = t
            typeface = this@MiddleWeatherWidget.typeface
            setTextColor(textColor)
        }
        //定位
        view.findViewById<ImageView>(R.id.location_image)?.setColorFilter(textColor)
        //天气类型
        view.findViewById<TextView>(R.id.con_text)?.apply {
            // The raw condition string from the first daily entry is shown as-is; "无数据" appears
            // when that entry is absent.
            val desc = daily?.daySkyCon ?: "无数据"
            text = desc
            setTextColor(textColor)
        }
        //城市名
        view.findViewById<TextView>(R.id.location_text)?.apply {
            text = cityName
        }

        //天气图标
        loadIcon(daily?.daySkyCon, view, getIconWidth24(), getIconHeight24())

    }

    private fun bindHourlyCells(weather: WeatherData?, rootView: View) {
        val container = rootView.findViewById<LinearLayout>(R.id.iv_content)
        // Clearing first keeps the container at exactly two cells when the same layout is bound
        // again.
        container.removeAllViews()
        var index = 1
        // index starts at 1 and is incremented by the test, so the body runs with index 2 and 3,
        // binding cells for dailyData[1] and [2]; the third test (3 < 3) ends the loop.
        while (index++ < 3) {
            calendar.add(Calendar.DATE, 1)
            val view = LayoutInflater.from(getContext()).inflate(R.layout.cf_wallpaper_weather_cell_type1, container, false)
            val daily = weather?.dailyData?.getOrNull(index - 1)
            container.addView(view)
            bindTempRange(daily, view, index - 1)
        }
        // Undoes the two single-day steps made in the loop.
        calendar.add(Calendar.DATE, -2)
    }

    /**
     * 获取小部件高度
     */
    private fun getMiddleWidgetHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }

    /**
     * 获取小部件宽度
     */
    private fun getMiddleWidgetWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }

    /**
     * 获取圆角半径
     */
    fun getCornerRadius(): Int {
        return cornerRadius
    }

    /**
     * 获取图标宽度
     */
    private fun getIconWidth24(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_weather_icon_width_24)
    }

    private fun getIconHeight24(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_weather_icon_height_24)
    }

    /**
     * 获取图标宽度
     */
    private fun getIconWidth16(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_weather_icon_width_16)
    }

    /**
     * 获取图标高度
     */
    private fun getIconHeight16(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_weather_icon_height_16)
    }

    /**
     * 当部分加载完成时被调用
     * 当三个天气图标都加载完成后，触发回调
     */
    private fun onPartLoaded() {
        // Fires the capture once the count reaches three; the count is only reset by
        // bindDayForecast.
        loadedPartCount++
        if (loadedPartCount >= 3) {
            pendingCallback?.invoke()
        }
    }

    override fun renderJson(jsonString: String, onComplete: (Int, Long, RemoteViews?) -> Unit) {
        val config = JsonUtils.parseClass(jsonString, WeatherConfig::class.java)
        val middleWeather = LayoutInflater.from(getContext()).inflate(R.layout.cf_wallpaper_weather_middle_type4, null)
        // Renders the filled layout at the widget's middle width and height into a bitmap, and
        // passes it to onComplete as the image of a bitmap container layout.
        pendingCallback = {
            val remote = RemoteViews(getContext().packageName, R.layout.cf_wallpaper_common_widget_bitmap_container)
            val bitmap: Bitmap? = BitmapUtils.captureView(
                getMiddleWidgetWidth(), getMiddleWidgetHeight(),
                middleWeather, getTag())
            remote.setImageViewBitmap(R.id.iv_widget, bitmap)
            onComplete(R.id.widget_root, 3000L, remote)
        }
        // Called last so pendingCallback is already set; the null-config path invokes it
        // synchronously.
        bindWeatherData(config, middleWeather)
    }
}
