/*
 * Draws a weather widget into a single bitmap and hands it back inside RemoteViews. renderJson
 * parses the config, inflates the layout and stores a capture closure in onLoaded. renderConfig
 * then loads the background and border bitmaps, applies them, fetches weather for the configured
 * city, and fills today's readings plus three daily cells. Each of the four weather icons loads
 * asynchronously, and onItemLoaded counts their callbacks so that the layout is captured only
 * after the fourth one arrives. Text color, typeface, location name and icon list are stored on
 * the instance by renderConfig before any text is filled.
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
import android.widget.LinearLayout
import android.widget.RemoteViews
import android.widget.TextView
import com.cf.balalaper.utils.BitmapUtils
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
import java.util.Calendar

class WeatherWidget4(context: Context, tag: String) : BaseWidget2(context, tag) {
    companion object {
    }

    /**
     * Holds the closure that captures the layout and calls onComplete. It runs either at once when
     * the config is null or after the icon callbacks reach the count in onItemLoaded.
     */
    private var onLoaded: (() -> Unit)? = null
    /**
     * Counts icon-load callbacks since the last fillCurrentData, which resets it to zero.
     */
    private var loadedCount = 0

    private var items: List<String> = listOf()
    private var textColor: Int = 0xffffff
    private var typeface: Typeface = Typeface.DEFAULT
    /**
     * Shared date cursor: fillCurrentData sets it to now plus one day, and each daily cell reads
     * it and then advances it.
     */
    private val calendar = Calendar.getInstance()
    private var locationName: String = "location"
    private val cornerRadius: Int

    init {
        // getDimensionPixelSize rounds the dimension to whole pixels, while the size getters below
        // use getDimensionPixelOffset, which truncates.
        cornerRadius =
            context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)
    }

    /**
     * Always reports R.id.widget_root and 3000L with the views; the bitmap fills R.id.iv_widget of
     * the container layout.
     */
    override fun renderJson(jsonString: String, onComplete: (src: Int, timeStamp: Long, view: RemoteViews?) -> Unit) {
        // The result is passed on as nullable, and renderConfig treats null as "nothing to load".
        val config = JsonUtils.parseClass(jsonString, WeatherConfig::class.java)
        val layout =
                LayoutInflater.from(getContext()).inflate(R.layout.cf_wallpaper_weather_middle_type3, null)
        // Set before renderConfig starts any loading, because the icon callbacks end by invoking
        // it. If the config parses to null, nothing is loaded and the layout is captured as
        // inflated.
        onLoaded = {
            val views = RemoteViews(
                    getContext().packageName, R.layout.cf_wallpaper_common_widget_bitmap_container
            )

            val bitmap = BitmapUtils.captureView(
                    getWidgetWidth(), getWidgetHeight(), layout, getTag()
            )
            views.setImageViewBitmap(R.id.iv_widget, bitmap)

            onComplete(R.id.widget_root, 3000L, views)

        }
        this.renderConfig(config, layout)
    }

    private fun renderConfig(
            config: WeatherConfig?, view: View
    ) {
        if (config != null) {
            this.textColor = config.fontColorInt
            this.typeface = WidgetTypefaceLoader.loadTypeface(this.getContext(), config.fontFamilyPath)
            this.locationName = config.district
            this.items = config.weatherIcons

            val list: MutableList<ImageInfo> = ArrayList()
            // The background is requested at full widget size with the corner radius, so its
            // bitmap matches the size later used by captureView.
            list.add(
                    ImageInfo(
                            config.backgroundImage, getWidgetWidth(), getWidgetHeight(), getCornerRadius()
                    )
            )
            list.add(ImageInfo(config.borderImage, getWidgetWidth(), getWidgetHeight()))
            // The callback map is keyed by the requested source strings, which is why the setters
            // look bitmaps up by config.backgroundImage and config.borderImage.
            WidgetImageLoader.loadBitmapsWithCallback(getContext(), list) { data ->
                setBackgroundImage(view, config, data)
                setFrameImage(view, data, config)
                // Weather is fetched only after both decorative images are applied, so the order
                // is images, then weather, then icons, then capture.
                WeatherDataManager.fetchWeather(config.cityId) { data -> fillCurrentData(view, data) }
            }
        } else {
            onLoaded?.invoke()
        }
    }

    private fun setBackgroundImage(
            view: View, config: WeatherConfig, images: Map<String, Bitmap?>
    ) {
        val backgroundView = view.findViewById<ImageView>(R.id.iv_bg)
        if (backgroundView != null) {
            // With no image path, a rounded color drawable with the same radius takes its place,
            // and the bitmap is cleared so only the drawable shows.
            if (!TextUtils.isEmpty(config.backgroundImage)) {
                backgroundView.setImageBitmap(images.get(config.backgroundImage))
                // Clears any earlier color drawable so only the bitmap shows.
                backgroundView.background = null
            } else {
                val paintDrawable = PaintDrawable(config.backgroundColorInt)
                paintDrawable.setCornerRadius(getCornerRadius().toFloat())

                backgroundView.background = paintDrawable
                backgroundView.setImageBitmap(null)
            }
        }
    }

    private fun fillCurrentData(view: View, data: WeatherData?) {
        // Reset here so a later weather callback starts counting its four icons from zero again.
        loadedCount = 0
        // A null or empty dailyData gives a null today, so every field falls back to its
        // placeholder text.
        val today = data?.dailyData?.getOrNull(0)

        loadWeatherIcon(today?.daySkyCon, view, getIconWidth(), getIconHeight())

        calendar.timeInMillis = System.currentTimeMillis()
        calendar.add(Calendar.DATE, 1)
        val tempRangeText = view.findViewById<TextView>(R.id.temp_range_text)
        if (tempRangeText != null) {
            // toInt truncates toward zero: tempMin -2.6 and tempMax 18.9 give "-2°/18°C".
            val minMax = today?.let {
                "${it.tempMin.toInt()}" + "°/" + "${it.tempMax.toInt()}°C"
            }
            tempRangeText.setText(minMax ?: "--°/--°C")
            tempRangeText.setTextColor(textColor)
        }

        val locationImage = view.findViewById<ImageView>(R.id.location_image)
        if (locationImage != null) {
            locationImage.setColorFilter(textColor)
        }

        val conText = view.findViewById<TextView>(R.id.con_text)
        if (conText != null) {
            conText.setText(today?.daySkyCon ?: "无数据")
            conText.setTextColor(textColor)
        }

        val tempText = view.findViewById<TextView>(R.id.temp_text)
        if (tempText != null) {
            val temp = data?.let {
                "${it.temp.toInt()}°C"
            }
            tempText.setText(temp ?: "--°C")
            tempText.setTypeface(typeface)
            tempText.setTextColor(textColor)
        }

        val locationText = view.findViewById<TextView>(R.id.location_text)
        if (locationText != null) {
            // The update time is shown as 24-hour HH:mm after the location name and two spaces,
            // e.g. 8:05 becomes "08:05".
            val locationTime = data?.updateTime?.let { time ->
                val updateTime = DateUtils.getCalendar(time)
                locationName + "  " + String.format(
                        "%02d:%02d", updateTime.get(Calendar.HOUR_OF_DAY), updateTime.get(Calendar.MINUTE)
                ) + "更新"
            }
            locationText.setText(locationTime ?: (locationName + "  无数据"))
            locationText.setTextColor(textColor)
        }

        fillDailyCells(view, data)

        // Restore the calendar after advancing it for today and the three daily cells
        calendar.add(Calendar.DATE, -4)
    }

    private fun loadWeatherIcon(icon: String?, view: View, width: Int, height: Int) {
        val realIcon = IconResolver.resolveIcon(items, icon)
        val infoList = listOf(ImageInfo(realIcon, width, height))
        WidgetImageLoader.loadBitmapsWithCallback(getContext(), infoList) { data ->
            val weatherImage = view.findViewById<ImageView>(R.id.weather_image)
            if (weatherImage != null) {
                weatherImage.setImageBitmap(data.get(realIcon))
            }
            this.onItemLoaded()
        }
    }

    /**
     * Full-size icon for today's reading; the _28 sizes below are used for the daily cells.
     */
    private fun getIconWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_weather_icon_width)
    }

    private fun getIconHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_weather_icon_height)
    }

    private fun getSmallIconWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_weather_icon_width_28)
    }

    private fun getSmallIconHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_weather_icon_height_28)
    }

    private fun fillDailyCells(view: View, data: WeatherData?) {
        val parentLayout = view.findViewById<LinearLayout>(R.id.iv_content)
        // Cleared first so repeated renders replace the three cells instead of appending more.
        parentLayout.removeAllViews()

        // Cells use dailyData indexes 1 to 3, since index 0 is today. Because the calendar starts
        // at now plus one and is advanced after each cell, cell i reads now plus i days.
        for (i in 1..3) {
            val itemView = LayoutInflater.from(getContext())
                .inflate(R.layout.cf_wallpaper_weather_cell_type2, parentLayout, false)

            val dailyData = data?.dailyData?.getOrNull(i)

            parentLayout.addView(itemView)
            setDailyCell(dailyData, itemView, i)
            calendar.add(Calendar.DATE, 1)
        }
    }

    private fun setDailyCell(dayData: DailyData?, view: View, date: Int) {
        val tempRangeText = view.findViewById<TextView>(R.id.temp_range_text)
        if (tempRangeText != null) {
            val minMax = dayData?.let {
                "${it.tempMin.toInt()}" + "°/" + "${it.tempMax.toInt()}°C"
            }
            tempRangeText.setText(minMax ?: "--°/--°C")
            tempRangeText.setTextColor(textColor)
        }
        setDateText(view, date)
        // The cell view is passed, so the icon lands in that cell's own weather_image and adds one
        // to loadedCount.
        loadWeatherIcon(dayData?.daySkyCon, view, getSmallIconWidth(), getSmallIconHeight())
    }

    private fun setDateText(view: View, index: Int) {
        // The cell index is matched against DateIndex ordinals. For the IN2DAY and IN3DAY cases
        // the date comes from the calendar, e.g. a cell read on 7 March gives "03/07". MONTH is
        // zero-based, hence the +1.
        val dateText = when (index) {
            DateIndex.TOMORROW.ordinal -> "明天"
            DateIndex.IN2DAY.ordinal, DateIndex.IN3DAY.ordinal -> String.format(
                    "%02d/%02d", calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)
            )
            else -> "今天"
        }
        val dateTextView = view.findViewById<TextView>(R.id.date_text)
        if (dateTextView != null) {
            dateTextView.setText(dateText)
            dateTextView.setTextColor(textColor)
        }
    }

    private fun setFrameImage(
            view: View, images: Map<String, Bitmap?>, config: WeatherConfig
    ) {
        val frameImage = view.findViewById<ImageView?>(R.id.iv_frame)
        if (frameImage != null) {
            frameImage.setImageBitmap(images.get(config.borderImage))
        }
    }

    // The widget is rendered once all four weather icons (today plus three days) are loaded
    private fun onItemLoaded() {
        // With one icon for today and three for the cells, the fourth callback triggers the
        // capture.
        loadedCount++
        if (loadedCount >= 4) {
            onLoaded?.invoke()
        }
    }

    fun getCornerRadius(): Int {
        return cornerRadius
    }

    /**
     * The same size is used for image loading and for captureView, so the loaded bitmaps and the
     * captured view agree.
     */
    private fun getWidgetWidth(): Int {
        return getContext().resources
                .getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }

    private fun getWidgetHeight(): Int {
        return getContext().resources
                .getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }
}
