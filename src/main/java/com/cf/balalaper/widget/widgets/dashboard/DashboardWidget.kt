/*
 * Turns a JSON dashboard-clock config into one bitmap for a home-screen RemoteViews. renderJson
 * parses the config and gets a view by layout, size and tag. It then hands that view to
 * renderLayout, which sets the time, date and colours and loads the clock, border and background
 * bitmaps. renderWeather then fetches weather and loads a temperature icon. Image loads and the
 * weather fetch finish through callbacks, so the view is captured only in the final onComplete,
 * after text, images and weather have all been applied. The same view object is shared along the
 * whole chain.
 */
package com.cf.balalaper.widget.widgets.dashboard

import android.content.Context
import android.graphics.drawable.PaintDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import com.cf.balalaper.utils.BitmapUtils
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.DensityUtils2
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.utils.ThreadUtils
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cf.balalaper.widget.loader.InflaterKey
import com.cf.balalaper.widget.loader.ViewCache
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.clock.dialclock.AnalogClock
import com.cf.balalaper.widget.widgets.dashboard.config.DashboardClockConfig
import com.cf.balalaper.widget.widgets.weather.data.DateIndex
import com.cf.balalaper.widget.widgets.weather.data.IconResolver
import com.cf.balalaper.widget.widgets.weather.data.WeatherDataManager
import com.cmcm.cfwallpaper.R
import java.util.concurrent.TimeUnit

class DashboardWidget(context: Context, tag: String) : BaseWidget2(context, tag) {
    /**
     * Resolved on first use. The same pixel value rounds the background image and the fallback
     * colour drawable.
     */
    private val radius by lazy { context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius) }

    private fun formatTime(hours: Int): String {
        // Only the value 24 selects the 24-hour pattern; any other value uses 12-hour "hh:mm" with
        // no AM/PM marker, so 15:05 shows as "03:05".
        val formatStr = if (hours == 24) "HH:mm" else "hh:mm"
        return DateUtils.getTime(DateUtils.getCurrentTimeMillis(), formatStr)
    }

    private fun getPointerWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_clock_small_pointer_width)
    }

    /**
     * getPreviewHeight and getDisplayHeight read the same dimension, so renderLayout requests the
     * dial and hands as squares.
     */
    private fun getPreviewHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    }

    private fun getDisplayHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    }

    private fun getNowText(): String {
        return DateUtils.getStringNow("MM月dd日")
    }

    private fun getDateTitle(): String {
        return DateUtils.currentTime().getChineseWeekday()
    }

    /**
     * getWidgetSize and getWidgetHeight also return the same dimension, so the cached view and the
     * captured bitmap are square.
     */
    fun getWidgetSize(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    }

    fun getWidgetHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    }

    fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_dashboard_small_type_7
    }

    fun getCornerRadius(): Int {
        return radius
    }

    private fun buildImages(
        config: DashboardClockConfig,
        previewWidth: Int,
        previewHeight: Int,
        displayWidth: Int,
        displayHeight: Int
    ): MutableList<ImageInfo> {
        // Results are looked up by these same path strings, so each getter must return the same
        // value at lookup time. orEmpty keeps null style paths from reaching ImageInfo.
        val images = mutableListOf(
            ImageInfo(config.getDialStyleImg().orEmpty(), previewWidth, previewHeight),
            ImageInfo(config.getHourStyleImg().orEmpty(), previewWidth, previewHeight),
            ImageInfo(config.getMinuteStyleImg().orEmpty(), previewWidth, previewHeight),
            ImageInfo(config.getBorderImage(), displayWidth, displayHeight)
        )
        // The background is requested only when a path is set. It is loaded at display size with
        // the corner radius applied.
        if (!TextUtils.isEmpty(config.getBackgroundImage())) {
            images.add(ImageInfo(config.getBackgroundImage(), displayWidth, displayHeight, getCornerRadius()))
        }
        return images
    }

    private fun renderLayout(
        config: DashboardClockConfig?,
        view: View,
        onComplete: () -> Unit
    ) {
        // A null config still calls onComplete, so the caller's completion step is never skipped.
        if (config == null) {
            onComplete()
            return
        }

        val previewWidth = getPreviewHeight()
        val previewHeight = getDisplayHeight()
        val displayWidth = getWidgetSize()
        val displayHeight = getWidgetHeight()

        val color = config.getFontColorInt()
        val typeface = WidgetTypefaceLoader.loadTypeface(getContext(), config.getFontFamilyPath())
        val imageInfos = buildImages(config, previewWidth, previewHeight, displayWidth, displayHeight)

        val clock = view.findViewById<AnalogClock>(R.id.clock)
        // Brings the hands to the current time before the view is captured.
        clock.syncTime()

        val tvTime = view.findViewById<TextView>(R.id.tv_time)
        tvTime.setTextColor(color)
        tvTime.setTypeface(typeface)
        tvTime.text = formatTime(config.getDayOfHours())

        val tvDate = view.findViewById<TextView>(R.id.tv_date)
        tvDate.setTextColor(color)
        tvDate.text = getDateTitle() + " " + getNowText()

        val tvTemperature = view.findViewById<TextView>(R.id.tv_temperature)
        tvTemperature.setTextColor(color)

        // Text is already set. Bitmaps are applied only when this callback returns a map keyed by
        // path.
        WidgetImageLoader.loadBitmapsWithCallback(getContext(), imageInfos) { map ->
            view.findViewById<ImageView>(R.id.border).setImageBitmap(map[config.getBorderImage()])

            view.findViewById<ImageView>(R.id.iv_bg)?.let { iv ->
                val bitmap = map[config.getBackgroundImage()]
                // If no background bitmap is present, a rounded solid colour is used instead. The
                // image is cleared so no bitmap from an earlier render of this view remains.
                if (bitmap != null) {
                    iv.setImageBitmap(bitmap)
                    iv.background = null
                } else {
                    iv.background = PaintDrawable(config.getBackgroundColorInt()).apply {
                        setCornerRadius(getCornerRadius().toFloat())
                    }
                    iv.setImageBitmap(null)
                }
            }

            clock?.setDialBitmap(map[config.getDialStyleImg()], false)
            clock?.setHourBitmap(map[config.getHourStyleImg()], false)
            clock?.setMinuteBitmap(map[config.getMinuteStyleImg()], false)

            // The dial is sized from the preview dimensions, with the hand width taken from
            // resources.
            clock?.setDialSize(previewWidth, previewHeight, getPointerWidth())
            clock?.setBackgroundFace(null, null, true)

            // Weather is started inside the image callback, so onComplete comes only after both
            // stages.
            val ivTemperature = view.findViewById<ImageView>(R.id.iv_temperature)
            // 加载温度
            renderWeather(config, tvTemperature, ivTemperature, onComplete)

        }

    }

    private fun renderWeather(
        config: DashboardClockConfig,
        tvTemperature: TextView,
        ivTemperature: ImageView,
        onComplete: () -> Unit
    ) {
        // With no weather, or no daily entry, rendering finishes without touching the temperature
        // text or icon.
        WeatherDataManager.fetchWeather(config.getCityId()) { weather ->
            if (weather == null || weather.dailyData.isNullOrEmpty()) return@fetchWeather onComplete()

            // The callback of fetchWeather may run on any thread, so the view changes are posted
            // to the main thread.
            ThreadUtils.runOnMainThread {

                // toInt truncates toward zero: 23.7 shows "23°C" and -0.5 shows "0°C".
                tvTemperature.text = "${weather.temp.toInt()}°C"
                // 设置温度图标
                val day = weather.dailyData[DateIndex.TODAY.ordinal]
                // The icon is chosen from the config's icon set, using today's daytime sky
                // condition.
                val icon = IconResolver.resolveIcon(config.getWeatherIcons(), day.daySkyCon)
                val size = DensityUtils2.dpToPx(20f)

                // Completion waits for this 20dp icon load, so the capture includes it.
                WidgetImageLoader.loadBitmapsWithCallback(getContext(), listOf(ImageInfo(icon, size, size))) { map ->
                    ivTemperature.setImageBitmap(map[icon])
                    onComplete()
                }

            }

        }
    }

    override fun renderJson(jsonString: String, onComplete: (providerId: Int, updateDelayMs: Long, remoteViews: RemoteViews?) -> Unit) {
        // If parsing yields null, the method returns without calling onComplete.
        val config = JsonUtils.parseClass(jsonString, DashboardClockConfig::class.java) ?: return

        // The RemoteViews holds only an image view. The full layout is drawn off-screen and passed
        // in as a bitmap.
        val remoteViews = RemoteViews(getContext().packageName, R.layout.cf_wallpaper_common_widget_bitmap_container)
        val view = ViewCache.getView(
            getContext(),
            InflaterKey(getLayoutId(), getWidgetSize(), getWidgetHeight(), getTag())
        )

        renderLayout(config, view) {
            // The capture size matches the InflaterKey size the view was obtained with.
            val bitmap = BitmapUtils.captureView(getWidgetSize(), getWidgetHeight(), view, getTag())
            remoteViews.setImageViewBitmap(R.id.iv_widget, bitmap)
            // Requests a refresh after one minute, matching the minute precision of the time text.
            onComplete(R.id.widget_root, TimeUnit.MINUTES.toMillis(1L), remoteViews)
        }
    }
}
