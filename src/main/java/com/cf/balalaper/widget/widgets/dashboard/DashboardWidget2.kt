/*
 * Renders a dashboard clock widget from a JSON config into one bitmap shown through RemoteViews.
 * renderJson parses the config and takes a cached inflated view, and renderContent fills that
 * view: background and border images first, then date, time, battery and storage text, then
 * weather text and icon. Only when that chain ends does the callback capture the view as a bitmap
 * and hand it to onComplete. color and typeface are shared state, set at the start of each render
 * and read by every text setter. Subclasses can override the size and layout getters.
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
import com.cf.balalaper.utils.DensityUtils2
import com.cf.balalaper.utils.DeviceInfo
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.utils.StorageUtils
import com.cf.balalaper.utils.ThreadUtils
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.InflaterKey
import com.cf.balalaper.widget.loader.ViewCache
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.dashboard.config.DashboardClockConfig
import com.cf.balalaper.widget.widgets.weather.data.DateIndex
import com.cf.balalaper.widget.widgets.weather.data.IconResolver
import com.cf.balalaper.widget.widgets.weather.data.WeatherDataManager
import com.cmcm.cfwallpaper.R
import java.util.concurrent.TimeUnit

open class DashboardWidget2(
    context: Context,
    tag: String
) : BaseWidget2(context, tag) {

    /**
     * Set once per render from the config and read by every text setter. The private setter lets
     * subclasses read it but not change it.
     */
    protected var color: Int = Color.BLACK
        private set
    protected var typeface: Typeface = Typeface.DEFAULT
        private set
    /**
     * Resolved from the dimension resource on first use, then reused for both the background's
     * rounding request and its fallback corners.
     */
    val radius: Int by lazy {
        context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)
    }

    override fun renderJson(jsonString: String, onComplete: (Int, Long, RemoteViews?) -> Unit) {
        val config: DashboardClockConfig? = JsonUtils.parseClass(jsonString, DashboardClockConfig::class.java)
        // A config that fails to parse ends the render without calling onComplete, so the caller
        // gets no views for this JSON.
        if (config == null) {
            return
        }

        val views = RemoteViews(getContext().packageName, R.layout.cf_wallpaper_common_widget_bitmap_container)
        // The view is keyed by layout, width, height and tag. The same view object is drawn into
        // and then captured, so all setters must finish before the capture.
        val cached = ViewCache.getView(getContext(), InflaterKey(getLayoutId(), getWidgetWidth(), getWidgetHeight(), getTag()))

        renderContent(config, cached) {
            // Runs only from the callback passed down to loadWeatherData, which calls it on every
            // weather outcome.
            BitmapUtils.captureView(getWidgetWidth(), getWidgetHeight(), cached, getTag()).let {
                views.setImageViewBitmap(R.id.iv_widget, it)
                // Passes the root id, 1000 ms from TimeUnit, and the views now holding the
                // captured bitmap.
                onComplete(R.id.widget_root, TimeUnit.SECONDS.toMillis(1), views)
            }
        }
    }

    private fun renderContent(config: DashboardClockConfig, root: View, callback: () -> Unit) {
        // Set before the image loads start, so the setters inside the load callback use this
        // render's values. The typeface falls back to the default when loadTypeface returns null.
        color = config.getFontColorInt()
        typeface = config.loadTypeface(getContext()) ?: Typeface.DEFAULT

        // Only the background is requested with the corner radius; the border is loaded at full
        // widget size without rounding.
        val images = listOf(
            ImageInfo(config.getBackgroundImage(), getWidgetWidth(), getWidgetHeight(), radius),
            ImageInfo(config.getBorderImage(), getWidgetWidth(), getWidgetHeight())
        )

        // The result map is keyed by each image source, so lookups use the same config getters. A
        // missing entry yields null.
        WidgetImageLoader.loadBitmapsWithCallback(getContext(), images) { map ->
            setImageWithRoundedFallback(
                root.findViewById<ImageView>(R.id.iv_background),
                map[config.getBackgroundImage()],
                config.getBackgroundColorInt(),
                radius.toFloat()
            )
            setImageBitmap(root.findViewById<ImageView>(R.id.iv_frame), map[config.getBorderImage()])

            tvWeek(root)
            tvDate(root)
            tvDateDay(root)
            tvDateMonth(root)

            tvTime(root, config)
            tvTimeSecs(root)

            tvPower(root)
            tvStorage(root)

            loadWeatherData(root, config, callback) // 最后在天气加载完成后执行截图
        }
    }

    /* -------------------- 数据刷新 -------------------- */

    private fun formatTime(dayOfHours: Int): String {
        // Only 24 selects the HH pattern (00 to 23). Any other value uses hh, so 15:05 shows as
        // "03:05".
        return if (dayOfHours == 24) {
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "HH:mm")
        } else {
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "hh:mm")
        }
    }

    private fun formatSecs(): String {
        // Two-digit seconds as of this render; the text changes only when the widget renders
        // again.
        return DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "ss")
    }

    private fun weekText(): String = DateUtils.currentTime().getChineseWeekday()
    private fun dateText(): String = DateUtils.getStringNow("MM月dd日")
    private fun dateDayText(): String = DateUtils.getStringNow("dd")
    private fun dateMonthText(): String = DateUtils.getStringNow("MM月")

    private fun tvWeek(root: View) {
        setTextView(root.findViewById<TextView>(R.id.tv_week), weekText(), color, typeface)
    }

    private fun tvDate(root: View) {
        setTextView(root.findViewById<TextView>(R.id.tv_date), dateText(), color, typeface)
    }

    private fun tvDateDay(root: View) {
        setTextView(root.findViewById<TextView>(R.id.tv_date_day), dateDayText(), color, typeface)
    }

    private fun tvDateMonth(root: View) {
        setTextView(root.findViewById<TextView>(R.id.tv_date_month), dateMonthText(), color, typeface)
    }

    private fun tvTime(root: View, config: DashboardClockConfig) {
        setTextView(
            root.findViewById<TextView>(R.id.tv_time_hour_minute),
            formatTime(config.getDayOfHours()),
            color,
            typeface
        )
    }

    private fun tvTimeSecs(root: View) {
        setTextView(root.findViewById<TextView>(R.id.tv_time_second), formatSecs(), color, typeface)
    }

    private fun tvPower(root: View) {
        // For example, a battery level of 87 gives "87%".
        val text = "${DeviceInfo.batteryLevel}%"
        setTextView(root.findViewById<TextView>(R.id.tv_power), text, color, typeface)
    }

    private fun tvStorage(root: View) {
        val text = "${StorageUtils.getStorageInfo().usagePercent}%"
        setTextView(root.findViewById<TextView>(R.id.tv_storage), text, color, typeface)
    }

    // 加载天气数据的更新逻辑
    private fun loadWeatherData(root: View, config: DashboardClockConfig, callback: () -> Unit) {
        // Both branches must end by calling callback, or the capture never happens. Null data or
        // an empty daily list skips straight to it, leaving the temperature and icon views as they
        // were.
        WeatherDataManager.fetchWeather(config.getCityId()) { weatherData ->
            if (weatherData == null || weatherData.dailyData.isNullOrEmpty()) {
                callback()
                return@fetchWeather
            }

            // 必须在主线程更新 UI
            ThreadUtils.runOnMainThread {
                // toInt truncates toward zero, so 23.7 shows as 23°C and -0.5 as 0°C.
                val temperature = weatherData.temp.toInt()

                setTextView(root.findViewById<TextView>(R.id.tv_temperature), "$temperature°C", color, typeface)

                // Today's entry is picked by the enum's ordinal position in dailyData.
                val todayData = weatherData.dailyData[DateIndex.TODAY.ordinal]
                // The resolved id is both the load request's source and the key used to read the
                // result map.
                val loadIconId = IconResolver.resolveIcon(config.getWeatherIcons(), todayData.daySkyCon)
                // The icon is requested as a 40 dp square converted to pixels.
                val iconSize = DensityUtils2.dpToPx(40f)
                val images = listOf(
                    ImageInfo(loadIconId, iconSize, iconSize)
                )

                WidgetImageLoader.loadBitmapsWithCallback(getContext(), images) { map ->
                    setImageBitmap(root.findViewById<ImageView>(R.id.iv_weather_icon), map[loadIconId])
                    // Called inside the icon load callback, so the capture waits for the icon.
                    callback()
                }
            }
        }
    }

    /* -------------------- 基础尺寸getter -------------------- */
    open fun getWidgetHeight(): Int {
        // Subclasses override these getters for other sizes. The values feed the cache key, the
        // image requests and the capture size.
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    }

    open fun getWidgetWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)
    }

    /**
     * Overriding the layout also changes the cache key. Any replacement layout must contain every
     * view id that the setters look up.
     */
    open fun getLayoutId(): Int = R.layout.cf_wallpaper_dashboard_small_type9

}
