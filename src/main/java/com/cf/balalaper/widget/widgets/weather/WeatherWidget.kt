/*
 * Renders a large weather widget into a bitmap for RemoteViews: renderJson parses a WeatherConfig
 * from JSON, inflates the layout and, once all drawing is done, captures the view and passes
 * RemoteViews to onComplete. Loading runs as a chain of callbacks: config fields are copied into
 * the widget's fields, background and border bitmaps load, the header binds, then weather is
 * fetched and today plus five forecast cells each load an icon. The shared calendar is reset to
 * now before binding, stepped forward a day per cell and rewound five days afterwards. loadedCount
 * counts icon callbacks, and onRenderDone fires once six have arrived.
 */
package com.cf.balalaper.widget.widgets.weather

import android.content.Context
import android.graphics.Bitmap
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
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.utils.TimeInfo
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
import java.util.Calendar

/**
 * Each renderJson call inflates a fresh view but reuses this instance's calendar, counter and
 * style fields, so overlapping renders on one instance share that state.
 */
class WeatherWidget(context: Context, tag: String) : BaseWidget2(context, tag) {

    companion object {

    }

    /**
     * Corner radius in pixels, applied both to the background bitmap load and to the plain-colour
     * background drawable.
     */
    val cornerRadius: Int = context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)
    /**
     * Shared date cursor: set to now when the header binds, advanced one day per forecast cell,
     * then moved back five days, so it ends on the day it started.
     */
    private val calendar: Calendar = Calendar.getInstance()
    private val dateFormatSymbols: DateFormatSymbols = DateFormatSymbols.getInstance()
    private val timeSource: TimeInfo = DateUtils.currentTime()
    /**
     * Icon callbacks seen since bindDailyForecast last reset it; reaching six completes a render.
     */
    private var loadedCount = 0
    /**
     * Set by renderJson before loading starts; captures the view and reports to onComplete.
     */
    private var onRenderDone: (() -> Unit)? = null
    /**
     * These defaults hold until loadWeatherImages copies the config's font colour, typeface and
     * district in, which happens before any view is bound.
     */
    private var textColor = 0xFFFFFF
    private var typeface: Typeface = Typeface.DEFAULT
    private var locationName = "location"
    /** WeatherConfig 中的天气图标列表，用于解析图标资源 */
    private var iconKeys: List<String> = emptyList()

    /**
     * The argument only picks the pattern: a dayOfHours of 24 shows the current hour as 24-hour
     * "HH", so 21:05 gives "21", while any other value uses 12-hour "hh" and gives "09".
     */
    private fun formatHour(hour: Int): String {
        return if (hour == 24) {
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "HH")
        } else {
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "hh")
        }
    }

    /**
     * Indexes matching the TODAY and TOMORROW ordinals get the words for today and tomorrow; the
     * next three show the shared calendar as MM/DD. By then bindForecastCells has advanced it to
     * today plus index, so on 30 March index 2 shows 04/01. MONTH gets +1 because Calendar counts
     * months from zero, and any other index falls back to today's label.
     */
    private fun bindDateLabel(dayView: View, index: Int) {
        val dateText = when (index) {
            DateIndex.TODAY.ordinal -> "今天"
            DateIndex.TOMORROW.ordinal -> "明天"
            DateIndex.IN2DAY.ordinal,
            DateIndex.IN3DAY.ordinal,
            DateIndex.IN4DAY.ordinal -> {
                val month = calendar.get(Calendar.MONTH) + 1
                val day = calendar.get(Calendar.DAY_OF_MONTH)
                String.format("%02d/%02d", month, day)
            }
            else -> "今天"
        }
        dayView.findViewById<TextView>(R.id.date_text)?.apply {
            text = dateText
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            setTextColor(textColor)
        }
    }

    /**
     * Fills the header with the month and day through the weather_date format string, the weekday
     * name, and the current time split into hour and minute views; it reads the calendar just
     * after loadWeatherImages set it to now.
     */
    private fun bindDateHeader(view: View, weatherConfig: WeatherConfig) {
        val dayText = view.findViewById<TextView>(R.id.day_text)
        dayText?.apply {
            val weatherDate = resources.getString(R.string.weather_date)
            val month = calendar.get(Calendar.MONTH) + 1
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            text = String.format(weatherDate, month, day)
            setTextColor(textColor)
        }
        //星期处理
        view.findViewById<TextView>(R.id.weekday_text)?.apply {
            // DateFormatSymbols.weekdays is indexed by Calendar's DAY_OF_WEEK constants, so the
            // field value can index it directly.
            text = dateFormatSymbols.weekdays[calendar.get(Calendar.DAY_OF_WEEK)]
            setTextColor(textColor)
        }
        //时间处理11:22
        view.findViewById<TextView>(R.id.tv_hour)?.apply {
            text = formatHour(weatherConfig.dayOfHours)
            this.typeface = this@WeatherWidget.typeface
            setTextColor(textColor)
        }
        view.findViewById<TextView>(R.id.tv_minute)?.apply {
            // Minutes are zero-padded and prefixed with a colon, so 7 minutes renders as ":07"
            // beside the hour view.
            text = ":" + String.format("%02d", DateUtils.currentTime().getMinute())
            typeface = this@WeatherWidget.typeface
            setTextColor(textColor)
        }
    }

    /**
     * A non-empty backgroundImage path is the key into the loaded bitmaps; otherwise a rounded
     * PaintDrawable in the config colour is used. Each branch clears the other's slot so only one
     * shows.
     */
    private fun bindBackground(view: View, weatherConfig: WeatherConfig, bitmaps: Map<String, Bitmap>) {
        view.findViewById<ImageView>(R.id.iv_bg)?.apply {
            if (!TextUtils.isEmpty(weatherConfig.backgroundImage)) {
                setImageBitmap(bitmaps[weatherConfig.backgroundImage])
                background = null
            } else {
                val colorDrawable = PaintDrawable(weatherConfig.backgroundColorInt)
                colorDrawable.setCornerRadius(cornerRadius.toFloat())
                background = colorDrawable
                setImageBitmap(null)
            }
        }
    }

    /**
     * Element 0 of dailyData is treated as today; its icon loads at the large size and is one of
     * the six callbacks onCellLoaded waits for.
     */
    private fun bindCurrentWeather(weatherData: WeatherData?, view: View) {
        val curWeather = weatherData?.dailyData?.getOrNull(0)
        this@WeatherWidget.loadWeatherIcon(curWeather?.daySkyCon, view, getIconWidth(), getIconHeight())
        view.findViewById<TextView>(R.id.temp_range_text)?.apply {
            text = "${curWeather?.tempMin?.toInt()}°/${curWeather?.tempMax?.toInt()}°C"
            setTextColor(textColor)
        }
        view.findViewById<TextView>(R.id.con_text)?.apply {
            // Shows the sky condition, then the AQI level from WeatherDataManager; the !! holds
            // because curWeather can only be non-null when weatherData is.
            text = curWeather?.let { it.daySkyCon + "  空气" + WeatherDataManager.getAqiLevel(weatherData!!.aqi.toInt()) } ?: "无数据"
            setTextColor(textColor)
        }
        view.findViewById<TextView>(R.id.temp_text)?.apply {
            // The current temperature is truncated by toInt, so 23.7 shows as 23°C; with no data a
            // dash placeholder is shown.
            text = weatherData?.let { "${it.temp.toInt()}°C" } ?: "--°C"
            this.typeface = this@WeatherWidget.typeface
            setTextColor(textColor)
        }
        //set location
        view.findViewById<ImageView>(R.id.location_image)?.apply {
            // Tints the location pin with the font colour so it matches the text.
            setColorFilter(textColor)
        }
        view.findViewById<TextView>(R.id.location_text)?.apply {
            text =
                curWeather?.let { "${locationName}  ${it.tempMin.toInt()}°/${it.tempMax.toInt()}°C" }
                    ?: (locationName + "  --°/--°C")
            setTextColor(textColor)
        }


    }

    /**
     * The border comes from the same bitmap map as the background, keyed by its own path.
     */
    private fun bindFrame(view: View, bitmaps: Map<String, Bitmap>, weatherConfig: WeatherConfig) {
        view.findViewById<ImageView>(R.id.iv_frame)?.apply {
            setImageBitmap(bitmaps.get(weatherConfig.borderImage))
        }
    }

    /**
     * Resets the counter before the six icon loads so an earlier render's count does not carry
     * over, binds today and the five cells, then rewinds the calendar by the five days the cells
     * added.
     */
    private fun bindDailyForecast(
        view: View,
        weatherData: WeatherData?
    ) {
        loadedCount = 0
        bindCurrentWeather(weatherData, view)
        bindForecastCells(view, weatherData)
        calendar.add(Calendar.DAY_OF_MONTH, -5)
    }

    /**
     * Binds one cell: its temperature range at 11sp with a dash placeholder when the day is
     * missing, its date label and its icon at the small size.
     */
    private fun bindForecastCell(
        daily: DailyData?,
        view: View,
        index: Int
    ) {
        view.findViewById<TextView>(R.id.temp_range_text)?.apply {
            text = daily?.let { "${it.tempMin.toInt()}°/${it.tempMax.toInt()}°C" } ?: "--°/--°C"
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            setTextColor(textColor)
        }
        bindDateLabel(view, index)
        this.loadWeatherIcon(daily?.daySkyCon, view, this.getSmallIconWidth(), this.getSmallIconHeight())
    }

    private fun bindForecastCells(
        view: View,
        weatherData: WeatherData?
    ) {
        var index = 0
        // Clearing the container first keeps repeated binds from stacking cells.
        val dailyViewContainer = view.findViewById<LinearLayout>(R.id.iv_content)
        dailyViewContainer.removeAllViews()
        // Exactly five cells are built; each is inflated without attaching, then added and bound,
        // and the calendar steps one day only after binding so bindDateLabel sees today plus
        // index.
        while (index < 5) {
            val dayView = LayoutInflater.from(getContext()).inflate(R.layout.cf_wallpaper_weather_cell_type1, dailyViewContainer, false)
            // A day past the end of dailyData gets the placeholders, like missing data.
            val daily = weatherData?.dailyData?.getOrNull(index)
            dailyViewContainer.addView(dayView)
            this.bindForecastCell(daily, dayView, index)
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            index++
        }
    }

    /**
     * Resolves the icon name against the config's icon list through IconResolver, loads that one
     * image at the given size, and in the callback puts it into the weather_image view found under
     * the passed view before counting the load through onCellLoaded.
     */
    private fun loadWeatherIcon(iconName: String?, view: View, width: Int, height: Int) {
        val weatherImageInfo: MutableList<ImageInfo> = mutableListOf()
        val imgRes = IconResolver.resolveIcon(iconKeys, iconName)
        weatherImageInfo.add(ImageInfo(imgRes, width, height))
        WidgetImageLoader.loadBitmapsWithCallback(this.getContext(), weatherImageInfo) { bitmaps ->
            view.findViewById<ImageView>(R.id.weather_image)?.apply {
                setImageBitmap(bitmaps.get(imgRes))
            }
            onCellLoaded()
        }
    }


    /**
     * Widget size in pixels, used for both config bitmap loads and the final view capture.
     */
    private fun getWidgetHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_height)
    }

    private fun getWidgetWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_width)
    }

    private fun getIconHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_weather_icon_height)
    }

    private fun getIconWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_weather_icon_width)
    }

    /**
     * Smaller icon size for forecast cells, in contrast to the larger size used for today's icon.
     */
    private fun getSmallIconWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_weather_icon_width_32)
    }

    private fun getSmallIconHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_weather_icon_height_32)
    }

    /**
     * Every loadWeatherIcon callback lands here, and the render finishes once all six (today and
     * five cells) have arrived.
     */
    private fun onCellLoaded() {
        loadedCount++
        if (loadedCount >= 6) {
            onRenderDone?.invoke()
        }
    }

    private fun loadWeatherImages(
        weatherConfig: WeatherConfig?,
        view: View,
    ) {
        // With no config the loaders never run, so onRenderDone never fires; renderJson reports
        // that case to onComplete itself.
        if (weatherConfig == null) return
        // 提取 Widget 配置字段，后续 cell 加载使用
        textColor = weatherConfig.fontColorInt
        // Style fields are copied before any binding, so every bind below sees the config's
        // colour, typeface, district and icon list.
        typeface = WidgetTypefaceLoader.loadTypeface(getContext(), weatherConfig.fontFamilyPath)
        locationName = weatherConfig.district
        iconKeys = weatherConfig.weatherIcons
        val imageInfo: MutableList<ImageInfo> = mutableListOf()
        // The background loads at widget size with the corner radius, the border at widget size
        // without it.
        imageInfo.add(ImageInfo(weatherConfig.backgroundImage, getWidgetWidth(), getWidgetHeight(), cornerRadius))
        imageInfo.add(ImageInfo(weatherConfig.borderImage, getWidgetWidth(), getWidgetHeight()))
        // Inside the callback the calendar is set to now and the static parts are bound; only then
        // is weather fetched by cityId, so forecast binding always runs after the header.
        WidgetImageLoader.loadBitmapsWithCallback(this.getContext(), imageInfo) { bitmaps ->
            calendar.timeInMillis = DateUtils.getCurrentTimeMillis()
            bindBackground(view, weatherConfig, bitmaps)
            bindFrame(view, bitmaps, weatherConfig)
            bindDateHeader(view, weatherConfig)
            WeatherDataManager.fetchWeather(weatherConfig.cityId) { weatherData ->
                bindDailyForecast(view, weatherData)
            }
        }
    }

    /**
     * 渲染 JSON 数据为 Bitmap
     * @param jsonString JSON 字符串
     * @param onComplete 渲染完成后的回调
     */
    override fun renderJson(jsonString: String, onComplete: (Int, Long, RemoteViews?) -> Unit) {
        //解析数据
        val weatherConfig =
            JsonUtils.parseClass(jsonString, WeatherConfig::class.java)
        //获取父布局
        val view =
            LayoutInflater.from(getContext()).inflate(R.layout.cf_wallpaper_weather_large_type, null)
        //设置加载完成监听回调
        onRenderDone = {
            val remoteViews =
                RemoteViews(this.getContext().packageName, R.layout.cf_wallpaper_common_widget_bitmap_container)
            val bitmap =
                BitmapUtils.captureView(getWidgetWidth(), getWidgetHeight(), view, getTag())
            remoteViews.setImageViewBitmap(R.id.iv_widget, bitmap)
            onComplete(R.id.widget_root, 3000L, remoteViews)
        }
        // A config that fails to parse reports the same id and delay as a successful render, but
        // with null RemoteViews.
        if (weatherConfig == null) {
            onComplete(R.id.widget_root, 3000L, null)
            return
        }
        // 开始加载
        loadWeatherImages(weatherConfig, view)

    }
}
