/*
 * Builds a five-day weather widget by inflating a layout off-screen, filling it in, and capturing
 * it as one bitmap for a RemoteViews. renderJson parses the config, stores a capture callback and
 * starts loadWidget. loadWidget loads the background and border bitmaps, then fetches weather for
 * the configured city and passes it to bindWeather. bindWeather writes today's values and five day
 * columns, then loadIcons fetches the weather icons. The image and weather steps finish in
 * callbacks, and checkAndNotify runs the stored capture whenever a branch ends, either after the
 * icons load or early on a null config or missing weather.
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
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cf.balalaper.widget.widgets.weather.data.DailyData
import com.cf.balalaper.widget.widgets.weather.data.IconResolver
import com.cf.balalaper.widget.widgets.weather.data.WeatherConfig
import com.cf.balalaper.widget.widgets.weather.data.WeatherData
import com.cf.balalaper.widget.widgets.weather.data.WeatherDataManager
import com.cf.balalaper.utils.JsonUtils
import com.cmcm.cfwallpaper.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * The view is inflated without a parent, so only the bitmap captured from it reaches the widget;
 * the fields below hold style values set in loadWidget and read while binding.
 */
class WeatherWidget2(
    context: Context,
    tag: String
) : WeatherWidgetBase(
    context, tag
) {

    // Renders the widget once the icons have been loaded
    private var pendingCallback: (() -> Unit)? = null

    /**
     * Reset to 0 in bindWeather and raised in checkAndNotify; with a threshold of 1, every call to
     * checkAndNotify fires the callback.
     */
    private var pendingCount: Int = 0

    /**
     * Icon set names from the config, passed with each day's sky condition to IconResolver.
     */
    private var tags: List<String> = emptyList()

    /**
     * Replaced in loadWidget by the district, or by the city when the district is empty, or by the
     * province when both are empty.
     */
    private var locationText: String = "location"

    private var textColor: Int = 0xFFFFFF

    /**
     * Replaced with the config font in loadWidget; only the main temperature text uses it.
     */
    private var typeface: Typeface = Typeface.DEFAULT

    // 通用文本设置（避免重复代码）
    private fun setTextView(
        layout: View,
        viewId: Int,
        text: String? = null,
        color: Int? = null,
        typeface: Typeface? = null
    ) {
        // Each non-null argument is applied, and a null one leaves that attribute as it is; a
        // layout without the id is skipped.
        layout.findViewById<TextView?>(viewId)?.apply {
            text?.let { setText(it) }
            color?.let { setTextColor(it) }
            typeface?.let { setTypeface(it) }
        }
    }

    private fun bindBackground(
        layout: View, fontConfig: WeatherConfig, bitmaps: Map<String, Bitmap>
    ) {
        layout.findViewById<ImageView?>(R.id.iv_bg)?.apply {
            // A non-empty image path takes priority over the colour; its bitmap is looked up in
            // the map by path, so a path absent from the map sets a null image.
            if (!TextUtils.isEmpty(
                    fontConfig.backgroundImage
                )
            ) {
                setImageBitmap(bitmaps[fontConfig.backgroundImage])
                background = null
            } else {
                // The colour fallback is drawn with the inherited radius, and the image is cleared
                // so only the rounded colour shows.
                val colorDrawable = PaintDrawable(fontConfig.backgroundColorInt).apply {
                    setCornerRadius(
                        radius.toFloat()
                    )
                }
                background = colorDrawable
                setImageBitmap(null)
            }
        }
    }

    private fun bindFrame(
        layout: View,
        bitmaps: Map<String, Bitmap>,
        fontConfig: WeatherConfig
    ) {
        layout.findViewById<ImageView>(R.id.iv_frame)?.apply {
            // Looked up by the border path, so a path absent from the map clears the frame.
            setImageBitmap(bitmaps[fontConfig.borderImage])
        }
    }

    /**
     * Each branch that ends rendering calls this, and it captures the layout as it stands at that
     * moment.
     */
    private fun checkAndNotify() {
        pendingCount++
        if (pendingCount >= 1) {
            pendingCallback?.invoke()
        }
    }


    private fun bindWeather(
        layout: View, weather: WeatherData?
    ) {
        // Cleared before each bind so counts from an earlier render do not carry over.
        pendingCount = 0
        // Null weather or an empty daily list skips all text and icons and goes straight to
        // checkAndNotify, so the widget is captured with only its background and frame.
        weather?.dailyData?.takeIf { it.isNotEmpty() }?.let { dailyList ->
            val today = dailyList[0]
            // 基础天气信息
            setTextView(
                layout, R.id.tv_temp, "${weather.temp.toInt()}°", textColor, typeface
            )
            setTextView(
                layout, R.id.tv_weather, today.daySkyCon, textColor
            )
            // 位置和温度范围
            setTextView(layout, R.id.tv_location, locationText, textColor)
            // The format receives the maximum first and the minimum second, the reverse of the
            // per-day range text below.
            val string = getContext().resources.getString(R.string.widget_temp_range)
            val temp_range =
                String.format(string, today.tempMax.toInt(), today.tempMin.toInt())
            setTextView(
                layout, R.id.tv_temp_range, temp_range, textColor
            )

            // Tints the location icon with the text colour so it matches the labels.
            layout.findViewById<ImageView?>(R.id.iv_location).apply {
                this?.setColorFilter(
                    textColor
                )
            }

            // The two lists stay index-aligned: slot 0 pairs the main iv_weather with today, and
            // slot k pairs iv_weatherk with daily entry k-1, giving six icons for five day
            // columns.
            val viewIds = mutableListOf(R.id.iv_weather)
            val daily = mutableListOf<DailyData>(dailyList[0])
            // 循环遍历返回值
            for (index in 0 until 5) {
                val dayIndex = index + 1
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.DATE, index)
                val dailyData = dailyList[index]
                val resources = getContext().resources
                // Ids are looked up by name from the day number 1 to 5, e.g. dayIndex 3 gives
                // iv_weather3, tv_date3 and iv_range3.
                val ivWeather = resources.getIdentifier(
                    "iv_weather$dayIndex", "id", getContext().packageName
                )
                val tvDate = resources.getIdentifier(
                    "tv_date$dayIndex", "id", getContext().packageName
                )
                val ivRange = resources.getIdentifier(
                    "iv_range$dayIndex", "id", getContext().packageName
                )

                viewIds.add(ivWeather)
                daily.add(dailyList[index])

                // Indexes 0 and 1 get the fixed words for today and tomorrow; from index 2 onward
                // the column shows month/day, e.g. the date two days ahead for index 2.
                if (index > 1) {
                    val simpleDateFormat = SimpleDateFormat("MM/dd")
                    val date = simpleDateFormat.format(calendar.time)
                    setTextView(layout, tvDate, date, textColor)
                } else {
                    setTextView(
                        layout, tvDate, if (index == 0) "今天" else "明天", textColor
                    )
                }

                // toInt truncates toward zero, e.g. tempMin -3.7 and tempMax 20.6 show as
                // "-3°/20°".
                setTextView(
                    layout,
                    ivRange,
                    "${dailyData.tempMin.toInt()}°/${dailyData.tempMax.toInt()}°",
                    textColor
                )

                // True only on the last pass (index 4), so icon loading starts once, after all six
                // pairs are collected; the return ends bindWeather, and checkAndNotify then runs
                // from the icon callback.
                if (dayIndex > 4) {
                    loadIcons(daily, layout, viewIds)
                    return
                }
            }
        } ?: kotlin.run { checkAndNotify() }
    }

    private fun loadIcons(
        daily: List<DailyData>, layout: View, viewIds: List<Int>
    ) {
        val imageInfos = mutableListOf<ImageInfo>()
        // Every icon is requested as an 18dp square.
        val width: Int = DensityUtils.dpToPx(getContext(), 18f)
        val height: Int = width
        for (index in viewIds.indices) {
            val imageInfo = ImageInfo(
                path = IconResolver.resolveIcon(tags, daily[index].daySkyCon),
                width = width,
                height = height
            )
            imageInfos.add(imageInfo)
        }
        // Bitmaps come back keyed by path, so days that resolve to the same icon share one bitmap;
        // once all are set, the capture runs.
        WidgetImageLoader.loadBitmapsWithCallback(
            getContext(),
            imageInfos
        ) { bitmaps ->
            for (index in viewIds.indices) {
                layout.findViewById<ImageView>(viewIds[index]).apply {
                    this?.setImageBitmap(bitmaps[imageInfos[index].path])
                }
            }
            checkAndNotify()
        }
    }

    private fun loadWidget(fontConfig: WeatherConfig?, layout: View) {
        // With a null config nothing loads, so the layout is captured as inflated.
        if (fontConfig == null) return checkAndNotify()
        fontConfig?.let {
            // Style values are stored in fields before any load starts, because the later
            // callbacks read them.
            textColor = it.fontColorInt
            typeface = WidgetTypefaceLoader.loadTypeface(getContext(), it.fontFamilyPath)
            tags = it.weatherIcons
            locationText =
                it.district.ifEmpty { it.city.ifEmpty { it.province } }
            val infos = mutableListOf<ImageInfo>()
            // Background and border are both requested at the middle widget size; only the
            // background carries the corner radius.
            infos.add(
                ImageInfo(
                    path = it.backgroundImage,
                    width = getMiddleWidgetWidth(),
                    height = getMiddleWidgetHeight(),
                    radius = radius
                )
            )
            infos.add(
                ImageInfo(
                    path = it.borderImage,
                    width = getMiddleWidgetWidth(),
                    height = getMiddleWidgetHeight()
                )
            )

            WidgetImageLoader.loadBitmapsWithCallback(
                getContext(),
                infos
            ) { bitmaps ->
                bindBackground(layout, it, bitmaps)
                bindFrame(layout, bitmaps, it)
                // Weather is fetched only after both images are bound, so the capture that follows
                // already shows the background and frame.
                WeatherDataManager.fetchWeather(
                    it.cityId
                ) { result -> bindWeather(layout, result) }
            }
        }
    }

    override fun renderJson(
        jsonString: String,
        onComplete: (
            layoutId: Int, autoUpdateIntervalInMs: Long, views: RemoteViews?
        ) -> Unit
    ) {
        val fontConfig = JsonUtils
            .parseClass(jsonString, WeatherConfig::class.java)

        val layout = LayoutInflater.from(getContext())
            .inflate(R.layout.cf_wallpaper_weather_middle_type14, null)

        // Set before loadWidget because a null config invokes it at once. It captures the layout
        // at the middle widget size into one bitmap and reports widget_root with a one-second
        // update interval.
        pendingCallback = {
            val views = RemoteViews(
                getContext().packageName, R.layout.cf_wallpaper_common_widget_bitmap_container
            )

            val bitmap = BitmapUtils.captureView(
                getMiddleWidgetWidth(),
                getMiddleWidgetHeight(),
                layout,
                getTag()
            )
            views.setImageViewBitmap(R.id.iv_widget, bitmap)
            onComplete(
                R.id.widget_root,
                TimeUnit.SECONDS.toMillis(1),
                views
            )
        }

        loadWidget(
            fontConfig, layout
        )
    }

    companion object
}
