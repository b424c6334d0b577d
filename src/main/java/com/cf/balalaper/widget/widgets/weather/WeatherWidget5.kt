/*
 * Renders a weather widget off-screen and returns it as a bitmap inside RemoteViews. renderJson
 * parses the config, inflates the layout and stores a completion callback before binding starts.
 * bindData copies colour, typeface, district and icon tags into fields and loads the background
 * and frame bitmaps. In that load's callback it binds background, frame and clock, then fetches
 * weather. bindWeather fills the text views and bindForecast loads the three day icons. The render
 * ends in markLoaded, which invokes the stored callback; that callback captures the root view at
 * the widget's dimension size.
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
import com.cf.balalaper.utils.DensityUtils
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.utils.TimeInfo
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cf.balalaper.widget.widgets.BaseWidget2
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

class WeatherWidget5(context: Context, tag: String) : BaseWidget2(context, tag) {

    /**
     * Reset to zero by bindWeather and raised by markLoaded; its only use is to gate the call to
     * the completion callback.
     */
    private var pendingLoads = 0
    /**
     * Set by renderJson before binding begins. It captures the root view and forwards the
     * RemoteViews, so it must be in place before any path reaches markLoaded.
     */
    private var onComplete: (() -> Unit)? = null
    /**
     * Icon tags copied from the config in bindData and passed to IconResolver together with each
     * day's sky condition.
     */
    private var tags: List<String> = emptyList()
    private var textColor: Int = 0xFFFFFF
    private var typeface: Typeface = Typeface.DEFAULT
    private val dateSymbols = DateFormatSymbols.getInstance()
    private val calendar = Calendar.getInstance()
    private val dataHelper: TimeInfo = DateUtils.currentTime()
    /**
     * Shown in tv_location; replaced by the config's district whenever a config is present.
     */
    private var location = "location"

    // 圆角
    val cornerRadius: Int = context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)

    /**
     * Read from resources on every access. It sizes both the image load requests and the final
     * view capture.
     */
    private val widgetWidth: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)

    private val widgetHeight: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)


    private fun bindClock(view: View, info: WeatherConfig) {
        view.findViewById<TextView?>(R.id.tv_time)?.let {
            // 更新时间显示
            it.text = SimpleDateFormat("HH:mm").format(Date())
            it.typeface = typeface
            it.setTextColor(textColor)
        }
        // The weekdays array is indexed from 1 to match Calendar.DAY_OF_WEEK, so on a Monday the
        // value 2 picks the Monday name; index 0 is not used.
        view.findViewById<TextView?>(R.id.tv_week)?.let {
            // 更新星期显示
            it.text = dateSymbols.weekdays[Calendar.getInstance().get(Calendar.DAY_OF_WEEK)]
            it.setTextColor(textColor)
        }
        view.findViewById<TextView?>(R.id.tv_date)?.let {
            // 更新日期显示
            it.text = SimpleDateFormat("MM月dd日").format(Date())
            it.setTextColor(textColor)
        }
    }

    private fun bindBackground(view: View, info: WeatherConfig, bitmaps: Map<String, Bitmap?>) {
        view.findViewById<ImageView?>(R.id.iv_bg)?.let {
            val bg = info.backgroundImage
            // The background path is also the key into the loaded bitmap map; a path with no entry
            // yields a null image.
            if (!TextUtils.isEmpty(bg)) {
                it.setImageBitmap(bitmaps[bg])
                it.background = null
            } else {
                val backgroundColor = info.backgroundColorInt
                val drawable = PaintDrawable(backgroundColor).apply {
                    setCornerRadius(cornerRadius.toFloat())
                }
                it.background = drawable
                // The image is cleared so that only the rounded colour drawable shows.
                it.setImageBitmap(null)
            }
        }
    }

    private fun bindWeather(view: View, result: WeatherData?) {
        pendingLoads = 0
        val forecasts = result?.dailyData
        // A missing result or an empty or missing forecast list still ends the render, leaving the
        // weather views as inflated.
        if (result == null || forecasts.isNullOrEmpty()) {
            markLoaded()
        } else {
            // Positions 0, 1 and 2 are read as today, tomorrow and the day after, matching the
            // three icon slots in bindForecast.
            val today = forecasts[0]
            val tomorrow = forecasts[1]
            val second = forecasts[2]
            view.findViewById<TextView?>(R.id.tv_temp)?.let {
                // toInt truncates toward zero, so a temperature of 23.7 shows as 23°C and -0.5
                // shows as 0°C.
                it.text = "${result.temp.toInt()}°C"
                it.setTextColor(textColor)
            }
            view.findViewById<TextView?>(R.id.tv_weather_next1_text)?.let {
                it.text = "明天 ${tomorrow.tempMin.toInt()}°C/ ${tomorrow.tempMax.toInt()}°C"
                it.setTextColor(textColor)
            }
            view.findViewById<TextView?>(R.id.tv_weather_next2_text)?.let {
                it.text = "后天 ${second.tempMin.toInt()}°C/ ${second.tempMax.toInt()}°C"
                it.setTextColor(textColor)
            }
            view.findViewById<TextView?>(R.id.tv_location)?.let {
                it.text = location
                it.setTextColor(textColor)
            }
            view.findViewById<TextView?>(R.id.tv_weather_text)?.let {
                it.text = today?.daySkyCon
                it.setTextColor(textColor)
            }
            // 设置天气图标
            bindForecast(forecasts, view)
        }
    }

    private fun bindFrame(view: View, bitmaps: Map<String, Bitmap?>, info: WeatherConfig) {
        // 加载前景图
        view.findViewById<ImageView?>(R.id.iv_frame)?.let {
            // If the map has no bitmap for borderImage, the lookup yields null and the frame view
            // shows nothing.
            it.setImageBitmap(bitmaps[info.borderImage])
        }
    }

    /**
     * The steps run in a fixed chain: config images, then background, frame and clock, then the
     * weather fetch, then the forecast icons. The snapshot is taken only after the last step, so
     * every view is filled first. With a null config nothing is bound and the snapshot is taken
     * from the layout as inflated.
     */
    private fun bindData(info: WeatherConfig?, view: View) {
        // The fields set here are read later by bindClock, bindWeather and bindForecast, so they
        // are assigned before the image load starts.
        info?.apply {
            textColor = fontColorInt
            typeface = WidgetTypefaceLoader.loadTypeface(getContext(), fontFamilyPath)
            location = district
            tags = weatherIcons
            // Only the background request carries the corner radius, so the frame is loaded
            // unrounded at full widget size. Everything after the load runs in its callback, so
            // the clock is read and weather fetched only after both bitmaps arrive.
            val images = listOf(
                ImageInfo(
                    path = backgroundImage,
                    width = widgetWidth,
                    height = widgetHeight,
                    radius = cornerRadius
                ),
                ImageInfo(
                    path = borderImage,
                    width = widgetWidth,
                    height = widgetHeight
                )
            )
            // 加载图片
            WidgetImageLoader.loadBitmapsWithCallback(getContext(), images) {
                // 绘制背景
                bindBackground(view, info, it)
                // 绘制前景
                bindFrame(view, it, info)
                // 绘制时钟
                bindClock(view, info)
                // 获取天气数据
                WeatherDataManager.fetchWeather(cityId) { result ->
                    bindWeather(view, result)
                }
            }
        } ?: markLoaded()
    }

    private fun bindForecast(forecasts: Array<DailyData>, root: View) {
        // The resolved icon paths also serve as keys into the loaded bitmap map. If two days
        // resolve to the same path, they share one bitmap.
        val todayIcon = IconResolver.resolveIcon(tags, forecasts[0].daySkyCon)
        val nextDayIcon = IconResolver.resolveIcon(tags, forecasts[1].daySkyCon)
        val mNextDayIcon = IconResolver.resolveIcon(tags, forecasts[2].daySkyCon)

        // Today's icon is requested as a 12 dp square; the two following days use 16 by 12 dp.
        val smallIconSize: Int = DensityUtils.dpToPx(getContext(), 12f)
        val nextDayWidth: Int = DensityUtils.dpToPx(getContext(), 16f)
        val defaultHeight: Int = DensityUtils.dpToPx(getContext(), 12f)

        val images = listOf(
            ImageInfo(
                path = todayIcon,
                width = smallIconSize,
                height = smallIconSize
            ),
            ImageInfo(
                path = nextDayIcon,
                width = nextDayWidth,
                height = defaultHeight
            ),
            ImageInfo(
                path = mNextDayIcon,
                width = nextDayWidth,
                height = defaultHeight
            )
        )
        // 加载图片
        WidgetImageLoader.loadBitmapsWithCallback(getContext(), images) {
            // Each view is matched to the same path key used in its request. A key missing from
            // the map gives a null bitmap.
            root.findViewById<ImageView?>(R.id.iv_weather_icon)
                ?.setImageBitmap(it[todayIcon])
            root.findViewById<ImageView?>(R.id.iv_weather_next2)
                ?.setImageBitmap(it[mNextDayIcon])
            root.findViewById<ImageView?>(R.id.iv_weather_next1)
                ?.setImageBitmap(it[nextDayIcon])

            // Reached only after all three icon slots are set, which ends the render chain.
            markLoaded()
        }
    }

    /**
     * The counter is at least one after the increment, so each call invokes the stored callback.
     */
    private fun markLoaded() {
        pendingLoads++

        if (pendingLoads >= 1) {
            onComplete?.invoke()
        }
    }

    /**
     * Stores the completion callback before calling bindData. A null config makes bindData call
     * markLoaded at once, so the callback must already be set.
     */
    override fun renderJson(jsonString: String, onComplete: (Int, Long, RemoteViews?) -> Unit) {
        val info = JsonUtils.parseClass(jsonString, WeatherConfig::class.java)
        val inflater = LayoutInflater.from(getContext())
        // Inflated without a parent, so the view is sized only by the explicit width and height
        // passed to captureView.
        val root = inflater.inflate(R.layout.cf_wallpaper_weather_middle_type8, null)

        // 数据加载完成后生成 RemoteViews
        this.onComplete = {
            // 创建 RemoteViews
            val remoteViews = RemoteViews(
                getContext().packageName,
                R.layout.cf_wallpaper_common_widget_bitmap_container
            )

            // 捕获并设置位图
            val bitmap =
                BitmapUtils.captureView(widgetWidth, widgetHeight, root, getTag())
            remoteViews.setImageViewBitmap(R.id.iv_widget, bitmap)

            // 回调结果
            onComplete(R.id.widget_root, 3000, remoteViews)
        }
        // 绑定数据
        bindData(info, root)
    }

    companion object
}
