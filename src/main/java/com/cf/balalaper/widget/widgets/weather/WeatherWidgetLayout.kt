/*
 * Renders a medium-size weather widget by inflating an ordinary view layout, filling it with
 * config values, clock text and forecast data, then capturing it as one bitmap inside a
 * RemoteViews container. renderJson builds the capture closure and stores it both in
 * refreshCallback3 and in the layout's tag. applyWeatherData then loads the background and border
 * images and binds them together with the time views. It then fetches weather, and bindForecast
 * and bindDailyIcons fill the forecast before checkAllLoaded runs the capture. Each asynchronous
 * step re-reads the closure from the layout tag before capturing, because the field is shared
 * across calls on this instance.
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

class WeatherWidgetLayout(context: Context, tag: String) : WeatherWidgetBase(context, tag) {

    /**
     * Icon keyword list from the config, passed to IconResolver together with each day's sky
     * condition to pick an icon path.
     */
    private var keywords: List<String> = listOf()
    /**
     * Replaced by the config's font color before any text is bound; it colors every text view,
     * tints the location icon and fills the divider.
     */
    private var textColor: Int = 0xFFFFFF
    private var typeface: Typeface = Typeface.DEFAULT
    private var location: String = "location"
    /**
     * Reset to 0 by bindForecast and incremented by checkAllLoaded; the capture runs whenever it
     * is at least 1.
     */
    private var pendingCount = 0
    private val dateFormatSymbols = DateFormatSymbols.getInstance()
    /**
     * Shared calendar reused by bindTimeViews for the weekday; the forecast loop creates its own
     * local instance instead.
     */
    private val calendar = Calendar.getInstance()
    /**
     * Capture closure for the most recent renderJson call; asynchronous steps reassign it from
     * their own layout's tag before it is invoked.
     */
    private var refreshCallback3: (() -> Unit)? = null

    companion object {}

    override fun renderJson(jsonString: String, onComplete: (Int, Long, RemoteViews?) -> Unit) {
        val config = JsonUtils.parseClass(jsonString, WeatherConfig::class.java)
        val inflater = LayoutInflater.from(getContext())
        val layout = inflater.inflate(R.layout.cf_wallpaper_weather_middle_type11, null)
        val refreshCallback = onComplete
        // Captures the whole layout at the middle-widget width and height, puts the bitmap into
        // the container layout's image view, and hands the result to onComplete with the
        // widget_root id.
        refreshCallback3 = {
            val views = RemoteViews(
                getContext().packageName,
                R.layout.cf_wallpaper_common_widget_bitmap_container
            )
            val bitmap = BitmapUtils.captureView(
                width = getMiddleWidgetWidth(),
                height = getMiddleWidgetHeight(),
                view = layout,
                tag = getTag()
            )
            views.setImageViewBitmap(R.id.iv_widget, bitmap)
            refreshCallback(R.id.widget_root, 3000, views)
        }
        // Keeping the closure on the layout lets later callbacks recover the one bound to this
        // layout, even if another renderJson call has replaced refreshCallback3 meanwhile.
        layout.tag = refreshCallback3
        applyWeatherData(config, layout)
    }

    private fun applyWeatherData(data: WeatherConfig?, layout: View) {
        // A null config binds nothing, so the layout is captured as inflated.
        if (data == null) return checkAllLoaded()
        data?.let {
            // These fields must be set before the image callback runs, because bindTimeViews and
            // bindForecast read them.
            textColor = it.fontColorInt
            typeface = WidgetTypefaceLoader.loadTypeface(getContext(), it.fontFamilyPath)
            keywords = it.weatherIcons
            location = it.district

            // The background is requested with the base corner radius and the border without one,
            // both at the middle-widget size; the resulting map is read by path.
            val imageInfos = mutableListOf<ImageInfo>()
            imageInfos.add(
                ImageInfo(
                    path = it.backgroundImage,
                    width = getMiddleWidgetWidth(),
                    height = getMiddleWidgetHeight(),
                    radius = radius
                )
            )
            imageInfos.add(
                ImageInfo(
                    path = it.borderImage,
                    width = getMiddleWidgetWidth(),
                    height = getMiddleWidgetHeight()
                )
            )

            // Inside the callback, images and clock views are bound first, then the weather fetch
            // fills the forecast, which ends in the capture.
            WidgetImageLoader.loadBitmapsWithCallback(getContext(), imageInfos) { imageMap ->
                bindBackground(layout, it, imageMap)
                bindFrame(layout, imageMap, it)
                bindTimeViews(layout, it)
                WeatherDataManager.fetchWeather(it.cityId) { weatherData ->
                    @Suppress("UNCHECKED_CAST")
                    refreshCallback3 = layout.tag as? () -> Unit
                    bindForecast(layout, weatherData)
                }
            }
        }
    }

    private fun bindTimeViews(layout: View, data: WeatherConfig) {
        val timeTV = layout.findViewById<TextView>(R.id.tv_time)
        timeTV?.let {
            // formatTime from the base class turns the config's dayOfHours value into the clock
            // text; only this view gets the config typeface.
            val time = formatTime(data.dayOfHours)
            it.text = time
            it.typeface = typeface
            it.setTextColor(textColor)
        }

        val dayOfWeekTV = layout.findViewById<TextView>(R.id.tv_week)
        dayOfWeekTV?.let {
            calendar.time = Date()
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, matching getWeekdays, which
            // keeps the names at indexes 1 to 7; a Tuesday gives 3.
            val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
            it.text = dateFormatSymbols.getWeekdays()[dayOfWeek]
            it.setTextColor(textColor)
        }

        val dateTV = layout.findViewById<TextView>(R.id.tv_date)
        dateTV?.let {
            // Month and day with leading zeros, so March 5 gives 03/05.
            val date = SimpleDateFormat("MM/dd").format(Date())
            it.text = date
            it.setTextColor(textColor)
        }

        val lunar = layout.findViewById<TextView>(R.id.tv_lunar_date)
        lunar?.let {
            val lunarCalendar = LunarCalendar.fromDate(Date())
            // Joins the lunar month, the month character and the lunar day, so month 8 day 15
            // gives 8月15.
            it.text = lunarCalendar.month.toString() + "月" + lunarCalendar.day
            it.setTextColor(textColor)
        }

        val todayExt = layout.findViewById<TextView>(R.id.tv_today_ext)
        todayExt?.let {
            val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
            // Hours 12 to 23 pick the afternoon string and hours 0 to 11 the morning string.
            it.text = if (hour >= 12) {
                it.context.getString(R.string.widget_afternoon)
            } else {
                it.context.getString(R.string.widget_morning)
            }
            it.setTextColor(textColor)
        }
    }

    private fun bindBackground(layout: View, data: WeatherConfig, imageMap: Map<String, Bitmap>) {
        val ivBackground = layout.findViewById<ImageView>(R.id.iv_bg)
        ivBackground?.let {
            // A non-empty path shows the loaded bitmap, and a path absent from the map leaves the
            // image cleared; an empty path falls back to a plain color fill.
            if (!TextUtils.isEmpty(data.backgroundImage)) {
                it.setImageBitmap(imageMap[data.backgroundImage])
                it.background = null
            } else {
                // The base radius rounds the color fill the same way the background image was
                // rounded.
                val background = PaintDrawable(data.backgroundColorInt)
                background.setCornerRadius(radius.toFloat())
                it.background = background
                it.setImageBitmap(null)
            }
        }
    }

    private fun bindFrame(layout: View, imageMap: Map<String, Bitmap>, data: WeatherConfig) {
        val ivFrame = layout.findViewById<ImageView>(R.id.iv_frame)
        // A border path absent from the map sets a null bitmap, leaving the frame blank.
        ivFrame?.setImageBitmap(imageMap[data.borderImage])
    }

    private fun bindForecast(layout: View, weatherData: WeatherData?) {
        // Starting from 0 means the next checkAllLoaded brings the count to 1 and runs the
        // capture.
        pendingCount = 0
        val dailyList = weatherData?.dailyData
        when {
            // A missing or empty forecast still triggers the capture, so the widget renders without
            // forecast values.
            weatherData == null || dailyList.isNullOrEmpty() -> checkAllLoaded()
            else -> {
                // Entry 0 is today; the loop below reads entries 1 to 3, so a non-empty array
                // needs at least four entries.
                val today = dailyList[0]
                val tvTemperatureRange = layout.findViewById<TextView>(R.id.tv_temperature_range)
                tvTemperatureRange?.let {
                    val range = "${today.tempMin.toInt()}°/${today.tempMax.toInt()}°"
                    it.text = range
                    it.setTextColor(textColor)
                }
                val tvWeather = layout.findViewById<TextView>(R.id.tv_weather)
                tvWeather?.let {
                    it.text = today.daySkyCon
                    it.setTextColor(textColor)
                }
                val tvTemperature = layout.findViewById<TextView>(R.id.tv_temperature)
                tvTemperature?.let {
                    // The current temperature comes from the top-level data, not today's daily
                    // entry; toInt truncates, so 23.7 prints as 23°.
                    val temp = "${weatherData.temp.toInt()}°"
                    it.text = temp
                    it.setTextColor(textColor)
                }
                val tvLocation = layout.findViewById<TextView>(R.id.tv_location)
                tvLocation?.let {
                    it.text = location
                    it.setTextColor(textColor)
                }
                val ivLocation = layout.findViewById<ImageView>(R.id.iv_location)
                ivLocation?.let {
                    it.setColorFilter(textColor)
                }
                val viewDivider = layout.findViewById<View>(R.id.divider_view)
                viewDivider?.let {
                    it.setBackgroundColor(textColor)
                }

                // Forecast slots for the next three days, looked up by numbered view ids
                val imgIds = mutableListOf(R.id.iv_today_weather)
                // Index 0 fills slot 1 with tomorrow's date and dailyList[1], and index 2 fills
                // slot 3 with the date three days ahead and dailyList[3].
                repeat(3) { index ->
                    val calendar = Calendar.getInstance()
                    calendar.add(Calendar.DATE, index + 1)
                    val dailyData = dailyList[index + 1]
                    val resources = getContext().resources
                    val pkgName = getContext().packageName

                    // Ids are resolved by name at run time, so the layout must define iv_weather1
                    // to 3, tv_date1 to 3 and iv_range1 to 3.
                    val iconId = resources.getIdentifier("iv_weather" + (index + 1), "id", pkgName)
                    val dateId = resources.getIdentifier("tv_date" + (index + 1), "id", pkgName)
                    val rangeId = resources.getIdentifier("iv_range" + (index + 1), "id", pkgName)

                    // imgIds ends with four ids, today's icon first, in the same order as
                    // dailyList entries 0 to 3.
                    imgIds.add(iconId)

                    val ivDate = layout.findViewById<TextView>(dateId)
                    ivDate?.let {
                        val dateStr = SimpleDateFormat("MM/dd").format(calendar.getTime())
                        it.text = dateStr
                        it.setTextColor(textColor)
                    }
                    val ivRange = layout.findViewById<TextView>(rangeId)
                    ivRange?.let {
                        val rangeStr = dailyData.tempMin.toInt().toString() + "°/" + dailyData.tempMax.toInt() + "°"
                        it.text = rangeStr
                        it.setTextColor(textColor)
                    }
                }

                bindDailyIcons(dailyList, layout, imgIds)
            }
        }
    }

    private fun bindDailyIcons(
        dailyList: Array<DailyData>,
        layout: View,
        imgIds: MutableList<Int>
    ) {
        val imageInfos = mutableListOf<ImageInfo>()
        // Each icon is requested as a 48dp square converted to pixels.
        val imgSize = DensityUtils.dpToPx(getContext(), 48f)
        repeat(imgIds.size) { index ->
            val path = IconResolver.resolveIcon(keywords, dailyList[index].daySkyCon)
            imageInfos.add(ImageInfo(path, imgSize, imgSize))
        }
        WidgetImageLoader.loadBitmapsWithCallback(getContext(), imageInfos) { imageMap ->
            repeat(imgIds.size) { index ->
                val iv = layout.findViewById<ImageView>(imgIds[index])
                // Bitmaps are looked up by path, so days that resolve to the same icon path share
                // one bitmap; a path absent from the map sets a null bitmap.
                iv?.setImageBitmap(imageMap[imageInfos[index].path])
            }
            // Recovers this layout's closure from its tag before the final capture, for the same
            // reason as in applyWeatherData.
            @Suppress("UNCHECKED_CAST")
            refreshCallback3 = layout.tag as? () -> Unit
            checkAllLoaded()
        }
    }

    /**
     * Final step of every binding path: a null config, a missing forecast, or the daily icons
     * finishing loading.
     */
    private fun checkAllLoaded() {
        pendingCount++
        when {
            // The count is never below 0 before the increment, so every call reaches at least 1
            // and triggers the capture.
            pendingCount >= 1 -> refreshCallback3?.invoke()
        }
    }
}
