/*
 * Builds a medium weather widget off screen and hands it back as a bitmap inside RemoteViews.
 * renderJson parses the config, inflates the layout and stores a capture callback in onDataLoaded,
 * then calls bindWeather. bindWeather stores the color, font, district and icon list in fields,
 * loads the background and border bitmaps, then binds the background, frame and date, and fetches
 * weather. The weather callback binds the readings and loads the icon, and the icon callback
 * finally fires onDataLoaded. The fields must be set before any bind method reads them, and
 * onDataLoaded must be set before bindWeather runs.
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
import java.text.DateFormatSymbols
import java.util.Calendar

/**
 *
 *  中号天气小组件（type1 布局）
 */
class WeatherMiddleWidget2(context: Context, tag: String) : BaseWidget2(context, tag) {
    /**
     * Its weekdays array is indexed by Calendar.DAY_OF_WEEK values 1 (Sunday) to 7, with index 0
     * unused.
     */
    private val dateSymbols: DateFormatSymbols = DateFormatSymbols.getInstance()
    /**
     * Set to the current time on each date bind, so the date and weekday show the render time.
     */
    private val calendar = Calendar.getInstance()
    /**
     * Replaced by the config's fontColorInt in bindWeather before any bind method reads it.
     */
    private var textColor: Int = 0xFFFFFF
    private var typeface: Typeface = Typeface.DEFAULT
    /**
     * Replaced by the config's district in bindWeather before bindCurrentWeather shows it.
     */
    private var locationName: String = "location"
    /**
     * Passed to IconResolver with the current sky condition to pick the icon URL.
     */
    private var iconList: List<String> = emptyList<String>()


    /**
     * Read once at construction and used both for the background drawable and the background image
     * request.
     */
    private val cornerRadius: Int = context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)
    /**
     * Captures the root view and reports it. Set by renderJson and called either at once for a
     * null config or after the icon loads.
     */
    private var onDataLoaded: (() -> Unit)? = null

    /**
     * The argument selects the clock mode, not the hour. A value of 24 gives "HH", and any other
     * value gives "hh". At 15:07, mode 24 gives "15" and mode 12 gives "03".
     */
    private fun formatHour(hour: Int): String {
        return if (hour == 24) {
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(),
                                  "HH")
        } else {
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(),
                                  "hh")
        }
    }

    /**
     * Every view lookup is nullable, so a layout that lacks a view just skips that part.
     */
    private fun bindDateAndTime(root: View, weatherConfig: WeatherConfig) {
        calendar.timeInMillis = System.currentTimeMillis()
        val dateText = root.findViewById<TextView?>(R.id.day_text)
        dateText?.let {
            val datePattern = it.resources.getString(R.string.weather_date)
            // Calendar months are zero-based, so March gives MONTH 2 and shows as 3.
            val dateInfo = java.lang.String.format(datePattern, calendar.get(Calendar.MONTH) + 1,
                                                   calendar.get(Calendar.DAY_OF_MONTH))
            it.text = dateInfo
            it.setTextColor(textColor)
        }
        val dayText = root.findViewById<TextView?>(R.id.weekday_text)
        dayText?.let {
            it.text = dateSymbols.weekdays[calendar.get(Calendar.DAY_OF_WEEK)]
            it.setTextColor(textColor)
        }

        val tvHour = root.findViewById<TextView?>(R.id.tv_hour)
        tvHour?.let {
            val hourPattern = formatHour(weatherConfig.dayOfHours)
            // 格式化分钟为双位数（1->01）
            val formattedMinute = DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "mm")
            // At 15:07 in 12-hour mode this shows "03:07 ".
            it.text = "$hourPattern:${formattedMinute} "
            it.setTypeface(typeface)
            it.setTextColor(textColor)
        }
    }

    /**
     * With an image URL it shows the loaded bitmap (null if the load gave none) and clears the
     * drawable. Otherwise it draws a rounded block of the config color and clears the image, so
     * only one of the two is ever visible.
     */
    private fun bindBackground(root: View, weatherConfig: WeatherConfig, bitmaps: Map<String, Bitmap?>) {
        val ivBg = root.findViewById<ImageView?>(R.id.iv_bg)
        ivBg?.let {
            if (!TextUtils.isEmpty(weatherConfig.backgroundImage)) {
                it.setImageBitmap(bitmaps[weatherConfig.backgroundImage])
                it.setBackground(null)
            } else {
                // 创建新的PaintDrawable，使用配置的背景色
                val drawable = PaintDrawable(weatherConfig.backgroundColorInt)
                // 设置圆角
                drawable.setCornerRadius(getCornerRadius().toFloat())
                it.setBackground(drawable)
                it.setImageBitmap(null)
            }
        }
    }

    /**
     * Uses the first daily entry for the range, condition and icon. A null weatherData or an empty
     * daily list falls back to the "--" and "无数据" placeholders.
     */
    private fun bindCurrentWeather(root: View, weatherData: WeatherData?) {
        val dailyData = weatherData?.dailyData?.getOrNull(0)
        val tempText = root.findViewById<TextView?>(R.id.temp_text)
        tempText?.let {
            // toInt truncates toward zero, so 23.8 shows "23°C" and -0.5 shows "0°C".
            it.setText(weatherData?.let {
                "${it.temp.toInt().toString()}°C"
            } ?: "--°C")
            it.setTypeface(typeface)
            it.setTextColor(textColor)
        }
        val unitText = root.findViewById<TextView?>(R.id.unit_text)
        unitText?.let {
            it.setTextColor(textColor)
        }
        val tempRangeText = root.findViewById<TextView?>(R.id.temp_range_text)
        tempRangeText?.let {
            // With tempMin 12.6 and tempMax 25.1 this gives "12°/25°C".
            val temp = dailyData?.let {
                it.tempMin
                "${it.tempMin.toInt().toString()}°/${it.tempMax.toInt().toString()}°C"
            } ?: "--°/--°C"
            it.setText(temp)
            it.setTextColor(textColor)
        }
        val locationImage = root.findViewById<ImageView?>(R.id.location_image)
        locationImage?.let {
            it.setColorFilter(textColor)
        }

        val updateTimeText = root.findViewById<TextView?>(R.id.update_time_text)
        updateTimeText?.let {
            val updateTime = weatherData?.let {
                // A null updateTime makes the inner let return null, so the elvis shows "无数据" even
                // when weatherData exists. A time at 9:05 shows "09:05更新".
                val safeUpdateTime = it.updateTime
                safeUpdateTime?.let { time ->
                    val utcTime = DateUtils.getCalendar(time)
                    val formattedTime =
                        String.format("%02d:%02d", utcTime.get(Calendar.HOUR_OF_DAY),
                                      utcTime.get(Calendar.MINUTE))
                    "${formattedTime}更新"
                }
            } ?: "无数据"
            it.setText(updateTime)
            it.setTextColor(textColor)
        }

        val locationText = root.findViewById<TextView?>(R.id.location_text)
        locationText?.let {
            it.setText(locationName)
            it.setTextColor(textColor)
        }

        val conText = root.findViewById<TextView?>(R.id.con_text)
        conText?.let {
            // Shows the raw daySkyCon string. A missing entry or a null condition gives "无数据".
            val weatherCon = dailyData?.let {
                val skcon = it.daySkyCon
                skcon?.let { safeSkcon ->
                    safeSkcon
                }
            } ?: "无数据"
            it.setText(weatherCon)
            it.setTextColor(textColor)
        }
        // Runs even when skyCon is null, because its callback is what fires onDataLoaded and
        // completes the render.
        loadWeatherIcon(dailyData?.daySkyCon, root)
    }

    /**
     * The bitmap is keyed by the border URL, and a missing entry clears the frame image.
     */
    private fun bindFrame(root: View, bitmaps: Map<String, Bitmap?>, weatherConfig: WeatherConfig) {
        val ivFrame = root.findViewById<ImageView?>(R.id.iv_frame)
        ivFrame?.let {
            it.setImageBitmap(bitmaps[weatherConfig.borderImage])
        }
    }

    /**
     * The steps run in a chain of callbacks: bitmaps load, then the static parts bind, then
     * weather is fetched, then the icon loads.
     */
    private fun bindWeather(weatherConfig: WeatherConfig?, root: View) {
        // A null config loads nothing, so the layout is captured as inflated.
        if (weatherConfig == null) {
            onDataLoaded?.invoke()
            return
        }
        weatherConfig?.let {
            // These fields are written before any loading starts, because every later bind step
            // reads them.
            textColor = it.fontColorInt
            typeface = WidgetTypefaceLoader.loadTypeface(getContext(), it.fontFamilyPath)
            locationName = it.district
            iconList = it.weatherIcons;
            // Both images are requested at full widget size. Only the background asks for rounded
            // corners.
            val urls = listOf(
                ImageInfo(it.backgroundImage, getWidgetWidth(), getWidgetHeight(), getCornerRadius()),
                ImageInfo(it.borderImage, getWidgetWidth(), getWidgetHeight()))
            WidgetImageLoader.loadBitmapsWithCallback(getContext(), urls) { bitmaps ->
                bindBackground(root, it, bitmaps)
                bindFrame(root, bitmaps, it)
                bindDateAndTime(root, it)
                // The weather fetch starts only after both bitmaps have arrived, so the capture
                // happens once images, date and readings are all bound.
                WeatherDataManager.fetchWeather(cityId = it.cityId) { weatherData ->
                    bindCurrentWeather(root, weatherData)
                }
            }
        }
    }

    fun getCornerRadius(): Int {
        return cornerRadius
    }

    /**
     * The widget dimensions size both the image requests and the capture, so the loaded images
     * match the captured bitmap.
     */
    private fun getWidgetHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }

    private fun getWidgetWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }

    private fun getIconWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_weather_icon_width)
    }

    private fun getIconHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_weather_icon_height)
    }

    /**
     * Resolves the icon URL for the condition, loads it at the icon dimensions and sets it. It
     * then invokes onDataLoaded whether or not a bitmap came back.
     */
    private fun loadWeatherIcon(skyCon: String?, root: View) {
        val weatherIcon = IconResolver.resolveIcon(iconList, skyCon)
        val iconImageInfo = listOf(ImageInfo(weatherIcon, getIconWidth(), getIconHeight()))
        WidgetImageLoader.loadBitmapsWithCallback(getContext(), iconImageInfo) { bitmap ->
            val weatherImage = root.findViewById<ImageView?>(R.id.weather_image)
            weatherImage?.let {
                it.setImageBitmap(bitmap[weatherIcon])
            }
            onDataLoaded?.invoke()
        }
    }

    override fun renderJson(jsonString: String, onComplete: (viewId: Int, delayTime: Long, remoteViews: RemoteViews?) -> Unit) {
        // If parsing yields null, bindWeather binds nothing and captures the layout as inflated.
        val weatherConfig = JsonUtils.parseClass(jsonString, WeatherConfig::class.java)
        // Inflated without a parent, because the view is only drawn into a bitmap and never
        // attached.
        val root = LayoutInflater.from(getContext())
            .inflate(R.layout.cf_wallpaper_weather_middle_type1,
                     null)
        // Captures root at widget size into the container layout's iv_widget and reports
        // widget_root with a 3000 ms delay. It must be assigned here, before bindWeather, because
        // a null config calls it synchronously.
        onDataLoaded = {
            val remoteViews = RemoteViews(getContext().packageName, R.layout.cf_wallpaper_common_widget_bitmap_container)
            val widgetBitmap = BitmapUtils
                .captureView(getWidgetWidth(), getWidgetHeight(), root, getTag())
            remoteViews.setImageViewBitmap(R.id.iv_widget, widgetBitmap)
            onComplete.invoke(R.id.widget_root, 3 * 1000L, remoteViews)
        }
        bindWeather(weatherConfig, root)
    }


}
