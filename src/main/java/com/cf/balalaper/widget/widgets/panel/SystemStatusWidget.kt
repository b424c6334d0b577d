/*
 * Renders a status panel (time, weekday, day of month, battery, storage and today's temperature
 * with icon) into an off-screen layout, then captures it as a bitmap inside RemoteViews.
 * renderJson installs finishCallback before bindConfig runs. bindConfig loads the background and
 * border, binds the synchronous fields and starts the weather fetch, whose icon load ends in
 * notifyRenderDone. Font, color and icon list are stored on the instance for the later bind steps.
 */
package com.cf.balalaper.widget.widgets.panel

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RemoteViews
import android.widget.TextView
import com.cf.balalaper.common.ui.CirclePercentBar
import com.cf.balalaper.common.ui.CustomProgressBar
import com.cf.balalaper.utils.BatteryUtils
import com.cf.balalaper.utils.BitmapUtils
import com.cf.balalaper.utils.ColorUtils
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.DensityUtils
import com.cf.balalaper.utils.StorageUtils
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cf.balalaper.widget.widgets.layer.model.PanelCommonConfig
import com.cf.balalaper.widget.widgets.weather.WeatherWidgetBase
import com.cf.balalaper.widget.widgets.weather.data.IconResolver
import com.cf.balalaper.widget.widgets.weather.data.WeatherData
import com.cf.balalaper.widget.widgets.weather.data.WeatherDataManager
import com.cf.balalaper.utils.JsonUtils
import com.cmcm.cfwallpaper.R
import java.util.Locale
import java.util.concurrent.TimeUnit

class SystemStatusWidget(context: Context, tag: String) :
    WeatherWidgetBase(context, tag) {

    /**
     * Set by renderJson; invoking it captures the layout and delivers the RemoteViews, so it must
     * exist before any bind step can finish.
     */
    private var finishCallback: (() -> Unit)? = null
    /**
     * Reset in bindWeather and incremented on each completion; with a threshold of 1, every
     * notifyRenderDone call fires the callback.
     */
    private var pendingCount = 0
    var textColor = Color.BLACK
    var typeface: Typeface = Typeface.DEFAULT
    private var iconPaths: List<String> = listOf()

    private fun bindConfig(config: PanelCommonConfig?, layout: View) {
        // With a null config nothing is bound, and the layout is captured as inflated.
        if (config == null) return notifyRenderDone()
        config?.let {
            typeface = WidgetTypefaceLoader.loadTypeface(getContext(), it.fontFamilyPath)
            textColor = it.getFontColorValue()
            iconPaths = it.weatherIcons

            // 背景和边框绘制
            val bgNImageInfo = ImageInfo(it.backgroundImage, getMiddleWidgetWidth(), getMiddleWidgetHeight(),radius)
            val borderImageInfo = ImageInfo(it.borderImage, getMiddleWidgetWidth(), getMiddleWidgetHeight())

            val list = listOf(bgNImageInfo, borderImageInfo)
            // All remaining binding happens inside this callback, so text and gauges are written
            // only after both images have loaded; the map is read by each image path.
            WidgetImageLoader.loadBitmapsWithCallback(
                getContext(), list
            ) { data ->

                val ivBg = layout.findViewById(R.id.iv_bg) as ImageView?
                setImageWithRoundedFallback(ivBg,  data[it.backgroundImage],it.getBgColorValue(),radius.toFloat())
                val ivFrame = layout.findViewById(R.id.iv_frame) as ImageView?
                setImageBitmap(ivFrame, data[it.borderImage])

                // Time, battery and storage are bound synchronously; only the weather step
                // completes asynchronously and leads to the capture.
                bindDateTime(it, layout)
                bindPowerStatus(layout)
                bindSpaceStatus(layout)
                // Inside this lambda, it is the fetched weather data, shadowing the config it of
                // the outer scope.
                WeatherDataManager.fetchWeather(it.cityId) {
                    bindWeather(layout, it)
                }

            }
        }
    }

    /**
     * 绑定天气信息到视图
     * @param layout 视图布局
     * @param weatherData 天气数据
     */
    private fun bindWeather(layout: View, weatherData: WeatherData?) {
        pendingCount = 0
        // With no weather data, or no daily entry, the icon is not loaded, so notifyRenderDone is
        // called directly here.
        if (weatherData == null || weatherData.dailyData.isNullOrEmpty()) return notifyRenderDone()
        // Index 0 is taken as today.
        val todayWeather = weatherData.dailyData[0]

        // The current temperature is truncated, not rounded, so 23.8 becomes " 23°" with a leading
        // space.
        val tvWeather = layout.findViewById(R.id.tv_weather) as TextView?
        setTextView( tvWeather," "+weatherData.temp.toInt() + "°", textColor)
        val llWeather = layout.findViewById(R.id.ll_weather) as LinearLayout?
        llWeather?.let {
            // Requires the layout to give this container a GradientDrawable background; otherwise
            // the cast throws.
            val  gradientDrawable = it.background as GradientDrawable
            // 0.2 × 255 truncates to 51, so the pill is the text color at about 20% opacity.
            gradientDrawable.setColor(androidx.core.graphics.ColorUtils.setAlphaComponent(textColor, (0.2f * 255).toInt()))
        }


        // The icon is chosen from the configured list by the daySkyCon of today's entry.
        val iconPath = IconResolver.resolveIcon(iconPaths, todayWeather.daySkyCon)
        val pt = DensityUtils.dpToPx(getContext(), 20f)
        val list = listOf(ImageInfo(iconPath, pt, pt))
        // 加载并绑定天气图标
        WidgetImageLoader.loadBitmapsWithCallback(getContext(), list) { data ->
            val ivWeatherCode = layout.findViewById(R.id.iv_weather) as ImageView?
            ivWeatherCode?.let {
                it.setImageBitmap(tintBitmap(data[iconPath], textColor))
                notifyRenderDone()
            }
        }
    }

    /**
     * 绑定时间和日期信息到视图
     * @param config 面板配置信息
     * @param layout 视图布局
     */
    private fun bindDateTime(config: PanelCommonConfig, layout: View) {
        // 格式化时间，如果是24小时显示则用 HH:mm，否则用 hh:mm
        val timeText = if (config.dayOfHours == 24) {
            // HH gives hours 00 to 23.
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "HH:mm")
        } else {
            // hh gives a 12-hour clock without AM/PM, so 13:05 is shown as 01:05.
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "hh:mm")
        }
        setTextView(layout.findViewById(R.id.tv_time), timeText, textColor, typeface)

        // The first three letters of the English weekday, uppercased with the root locale, so
        // Wednesday becomes WED.
        val dayOfWeekStr = DateUtils.currentTime().getEnglishWeekday().take(3).uppercase(Locale.ROOT)
        setTextView(layout.findViewById(R.id.tv_week), dayOfWeekStr, textColor)

        setTextView(layout.findViewById(R.id.tv_day), DateUtils.getStringNow("dd"), textColor)
        val llDate = layout.findViewById(R.id.ll_date) as LinearLayout?
        llDate?.let {
            val gradientDrawable = it.background as GradientDrawable
            gradientDrawable.setColor(androidx.core.graphics.ColorUtils.setAlphaComponent(textColor, (0.2f * 255).toInt()))
        }
    }

    /**
     * 绑定电池电量信息到视图
     * @param layout 视图布局
     */
    private fun bindPowerStatus(layout: View) {
        val controller = BatteryUtils.getBatteryState(DeviceUtils.getContext())
        // The battery level feeds the text, the linear bar and the circular gauge, all drawn in
        // the text color.
        val levelData = controller.batteryLevel

        setTextView(layout.findViewById(R.id.tv_power), "${levelData}%", textColor)
        setImageTint(layout.findViewById(R.id.iv_power), textColor)

        val progressPower = layout.findViewById(R.id.progress_power) as CustomProgressBar?
        progressPower?.setProgressAndColors(levelData, textColor)

        val percentPower = layout.findViewById(R.id.percent_power) as CirclePercentBar?
        percentPower?.updatePercent(levelData.toFloat(), textColor)
    }

    /**
     * 绑定存储空间使用情况到视图
     * @param layout 视图布局
     */
    private fun bindSpaceStatus(layout: View) {
        val storage = StorageUtils.getStorageInfo()
        val storagePercent = storage.usagePercent

        setTextView(layout.findViewById(R.id.tv_space), "${storagePercent}%", textColor)
        setImageTint(layout.findViewById(R.id.iv_space), textColor)

        val percentSpace = layout.findViewById(R.id.percent_space) as CirclePercentBar?
        percentSpace?.updatePercent(storagePercent.toFloat(), textColor)
    }

    private fun notifyRenderDone() {
        // The count only grows after bindWeather resets it, so the check passes on every call,
        // including the early returns for a null config or missing weather.
        pendingCount++
        if (pendingCount >= 1) {
            finishCallback?.invoke()  // 所有异步结束，触发渲染返回
        }
    }

    /**
     * 解析JSON配置并渲染系统状态面板
     * @param jsonString 面板配置JSON字符串
     * @param onComplete 渲染完成回调，参数包括根视图ID、时长（毫秒）和RemoteViews
     */
    override fun renderJson(
        jsonString: String,
        onComplete: (Int, Long, RemoteViews?) -> Unit
    ) {
        // A null result is passed to bindConfig, which then finishes at once and captures the
        // layout as inflated.
        val config = JsonUtils.parseClass(jsonString, PanelCommonConfig::class.java)
        // Inflated without a parent; it is only turned into a bitmap by captureView at the middle
        // widget size.
        val slideLayout = LayoutInflater.from(getContext())
            .inflate(R.layout.cf_wallpaper_panel24_middle_layout, null)
        val remoteViews =
            RemoteViews(getContext().packageName, R.layout.cf_wallpaper_common_widget_bitmap_container)

        // Captures the layout at the middle widget size into iv_widget, then reports widget_root
        // and 1 second (1000 ms) to onComplete.
        finishCallback = {
            val bmpViews = BitmapUtils.captureView(
                getMiddleWidgetWidth(),
                getMiddleWidgetHeight(), slideLayout, getTag()
            )
            remoteViews.setImageViewBitmap(R.id.iv_widget, bmpViews)
            onComplete(
                R.id.widget_root,
                TimeUnit.SECONDS.toMillis(1),
                remoteViews
            )
        }
        // Called last so that finishCallback is already set if binding completes synchronously.
        bindConfig(config, slideLayout)
    }

    companion object
}
