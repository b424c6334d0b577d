/*
 * Renders a little robot clock widget from a JSON config into a bitmap inside RemoteViews.
 * renderJson parses the config, takes a cached view for the layout and size, and hands it to
 * bindConfig. bindConfig sets the shared color and typeface, loads the background and border
 * bitmaps, fills time, weekdays, date, battery and free storage, then fetches weather. Only after
 * the weather callback does onFinish run, so renderJson captures the view and reports it last.
 * storageValue and lastUpdateTime live on the instance, so the storage reading is reused across
 * renders.
 */
package com.cf.balalaper.widget.widgets.dashboard

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import com.cf.balalaper.utils.BitmapUtils
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.DeviceInfo
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.InflaterKey
import com.cf.balalaper.widget.loader.ViewCache
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.dashboard.config.DashboardCommonConfig
import com.cf.balalaper.widget.widgets.weather.data.WeatherData
import com.cf.balalaper.widget.widgets.weather.data.WeatherDataManager
import com.cmcm.cfwallpaper.R
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit

open class RobotClockWidget(context: Context, tag: String) : BaseWidget2(context, tag) {
    /**
     * Overwritten on each bindConfig and read by every text setter in that bind, including the
     * weather views filled later in the weather callback.
     */
    open var typeface: Typeface? = Typeface.DEFAULT
    open var textColor: Int = Color.BLACK

    /**
     * Lazy, so the resource is read once per instance; width and height below re-read resources on
     * each access.
     */
    open val radius: Int by lazy {
        context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)
    }

    private fun weekEn() = DateUtils.currentTime().getEnglishWeekday()
    private fun weekCn() = DateUtils.currentTime().getChineseWeekday()
    private fun dateText() = DateUtils.getStringNow("MM月dd日")
    /**
     * Any format other than 24 uses the 12-hour hh pattern with no AM/PM marker, so 13:05:09 shows
     * as 01:05:09.
     */
    private fun formatTime(format: Int): String {
        return if (format == 24) DateUtils.getTime(
            DateUtils.getCurrentTimeMillis(),
            "HH:mm:ss"
        ) else DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "hh:mm:ss")
    }

    open val height: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    open val width: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)

    open val layoutId: Int
        get() = R.layout.cf_wallpaper_little_robot_clock_widget_layout

    open var lastUpdateTime: Long = 0
    /**
     * -1 marks that no reading has been taken, which forces the first bind to read free storage.
     */
    open var storageValue: Float = -1f

    /**
     * Called only from the weather callback in bindConfig.
     */
    private fun updateWeatherViews(view: View, weatherData: WeatherData?) {
        // Null weather, or one with no daily entry, leaves the temperature and weather views
        // untouched.
        weatherData?.takeIf { !it.dailyData.isNullOrEmpty() }?.let {
            view.findViewById<TextView>(R.id.tv_temperature)
                .setTextView(it.temp.toInt().toString(), color = textColor, typeface = typeface)
            // Index 0 is taken as today.
            val dailyData = it.dailyData[0]
            view.findViewById<TextView>(R.id.tv_weather)
                .setTextView(dailyData.daySkyCon, color = textColor, typeface = typeface)
        }
    }

    open fun bindConfig(
        data: DashboardCommonConfig?,
        layout: View,
        onFinish: () -> Unit,
    ) {
        // A null config still calls onFinish, so the caller captures the view unchanged and its
        // completion still fires.
        if (data == null) {
            onFinish()
            return
        }

        this.textColor = data.getFontColorInt()
        typeface = WidgetTypefaceLoader.loadTypeface(getContext(), data.getFontFamilyPath())

        // Both images are requested at the widget's width and height, only the background with the
        // corner radius; the callback looks bitmaps up by the same image values.
        val images = listOf(
            ImageInfo(data.getBackgroundImage(), width, height, radius),
            ImageInfo(data.getBorderImage(), width, height)
        )
        WidgetImageLoader.loadBitmapsWithCallback(
            getContext(),
            images
        ) { bitmaps ->
            setImageWithRoundedFallback(layout.findViewById<ImageView>(R.id.iv_bg),
                bitmaps[data.getBackgroundImage()],
                data.getBackgroundColorInt(),
                radius.toFloat()
            )
            setImageBitmap(layout.findViewById<ImageView>(R.id.iv_frame), bitmaps[data.getBorderImage()])

            val time = formatTime(data.getDayOfHours())
            layout.findViewById<TextView>(R.id.tv_time)
                .setTextView(time, color = textColor, typeface = typeface)

            layout.findViewById<TextView>(R.id.tv_week_en)
                .setTextView(weekEn(), color = textColor, typeface = typeface)
            layout.findViewById<TextView>(R.id.tv_week)
                .setTextView(weekCn(), color = textColor, typeface = typeface)

            // The date is drawn with the config's default font family rather than the chosen
            // typeface.
            layout.findViewById<TextView>(R.id.tv_date)
                .setTextView(
                    dateText(),
                    color = textColor,
                    typeface = WidgetTypefaceLoader.loadTypeface(getContext(), data.getFontFamilyDefaultPath())
                )
            layout.findViewById<TextView>(R.id.tv_charge).setTextView(
                DeviceInfo.batteryLevel.toString(),
                color = textColor,
                typeface = typeface
            )

            // Refresh the free-storage reading at most once a minute
            val currentTime = System.currentTimeMillis()
            // Example: starting from lastUpdateTime 0 and storageValue -1, the first bind reads
            // storage; a bind 30 s later reuses it; one 61 s after the read takes a new one.
            if (storageValue == -1f || currentTime - lastUpdateTime > 60000L) {
                lastUpdateTime = currentTime
                storageValue = DeviceInfo.freeStorageGb
            }
            // Two decimal places with DecimalFormat's default half-even rounding, so 12.3456 shows
            // as 12.35.
            val formattedStor = DecimalFormat("0.00").run {
                format(storageValue)
            }
            layout.findViewById<TextView>(R.id.tv_storage)
                .setTextView(formattedStor, color = textColor, typeface = typeface)
            layout.findViewById<TextView>(R.id.tv_storage_unit)
                .setTextView(color = textColor, typeface = typeface)

            // onFinish runs only here, so capture waits until both the image load and the weather
            // fetch have called back.
            WeatherDataManager.fetchWeather(data.getCityId()) { weatherData ->
                updateWeatherViews(layout, weatherData)
                onFinish()
            }
        }
    }

    /**
     * Ties parsing, view reuse, binding and capture together; onComplete is called only from the
     * bindConfig finish callback.
     */
    override fun renderJson(jsonString: String, onComplete: (Int, Long, RemoteViews?) -> Unit) {
        val config = JsonUtils.parseClass(jsonString, DashboardCommonConfig::class.java)
        // The view is inflated at width by height, the same size later passed to captureView.
        val view = ViewCache.getView(getContext(), InflaterKey(layoutId, width, height))
        val views = RemoteViews(
            getContext().packageName, R.layout.cf_wallpaper_common_widget_bitmap_container
        )
        bindConfig(config, view) {
            // Captured at the same width and height the view was inflated with, after every field
            // has been bound.
            val bmp = BitmapUtils.captureView(width, height, view, getTag())
            views.setImageViewBitmap(R.id.iv_widget, bmp)
            // The second argument is one second converted to 1000 milliseconds.
            onComplete(
                R.id.widget_root,
                TimeUnit.SECONDS.toMillis(1), views
            )
        }
    }
}
