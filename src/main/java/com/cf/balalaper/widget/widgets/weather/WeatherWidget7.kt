/*
 * Renders a small weather widget from a JSON config into a bitmap wrapped in RemoteViews.
 * renderJson parses the config, inflates a layout and stores a completion callback. renderWeather
 * copies the config's colour, typeface, place name and icon list into fields, loads the background
 * and frame bitmaps, and only then fetches weather and fills in the current conditions plus two
 * daily cells. The three icon loads report to checkLoadComplete through the shared loadCount, and
 * the third triggers the callback that captures the layout. A null config starts no loads and
 * captures the layout as inflated.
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
import com.cmcm.cfwallpaper.R
import com.cf.balalaper.utils.BitmapUtils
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
import java.util.Calendar

class WeatherWidget7(context: Context, tag: String) : BaseWidget2(context,tag) {

    /**
     * Counts finished icon loads for the current render. setForecastContent resets it to 0 and
     * checkLoadComplete increments it.
     */
    private var loadCount: Int = 0
    /**
     * Filled from the config. IconResolver looks up icon URLs in this list by sky condition.
     */
    private var iconNames: List<String> = emptyList()
    val cornerRadius: Int
    /**
     * The defaults hold until renderWeather replaces them from the config. Every text bound later
     * reads these fields, so they must be set before setForecastContent runs.
     */
    private var textColor = 0xFFFFFF
    private var typeface: Typeface = Typeface.DEFAULT
    private val calendar = Calendar.getInstance()
    private var locationName: String? = "location"
    /**
     * Set by renderJson before rendering starts. It is invoked either immediately for a null
     * config or after the third icon load.
     */
    private var onRenderComplete: (() -> Unit)? = null
    init {
        // The radius in pixels. It rounds the colour fallback background and is also requested for
        // the background bitmap.
        cornerRadius = context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)
    }
    private fun getLittleWidgetHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    }

    private fun getLittleWidgetWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)
    }

    private fun getIconWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_weather_icon_width)
    }

    private fun getIconHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_weather_icon_height)
    }

    /**
     * The _20 pair sizes the forecast-cell icons, while the larger pair sizes today's icon.
     */
    private fun getIconWidth20(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_weather_icon_width_20)
    }

    private fun getIconHeight20(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_weather_icon_height_20)
    }

    private fun setDateText(
        cellView: View,
        index: Int
    ) {
        // Compares the index against DateIndex ordinals. fillForecastCells only passes 0 and 1.
        val dateStr = when (index) {
            DateIndex.TODAY.ordinal -> "今日"
            DateIndex.TOMORROW.ordinal -> "明日"
            else -> "今天"
        }
        cellView.findViewById<TextView>(R.id.date_text)?.apply {
            text = dateStr
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
            setTextColor(textColor)
        }
    }

    private fun setBackgroundImages(
        layout: View,
        config: WeatherConfig,
        bitmaps: Map<String, Bitmap?>,
    ) {
        layout.findViewById<ImageView>(R.id.iv_bg)?.apply {
            // With an image path, the loaded bitmap is shown and the view background is cleared. A
            // load that produced no bitmap gives null from the map, which clears the image.
            if (!TextUtils.isEmpty(config.backgroundImage)) {
                setImageBitmap(bitmaps[config.backgroundImage])
                background = null
            } else {
                // Without an image path, a rounded PaintDrawable in the config colour becomes the
                // background. The image is cleared so it cannot cover that colour.
                val shapeDrawable =
                    PaintDrawable(config.backgroundColorInt)
                shapeDrawable.setCornerRadius(cornerRadius.toFloat())
                background = shapeDrawable
                setImageBitmap(null)
            }
        }
    }

    // Fires the completion callback once the three icon loads (today and two cells) have finished
    private fun checkLoadComplete() {
        loadCount++
        if (loadCount >= 3) {
            onRenderComplete?.invoke()
        }
    }

    private fun setForecastContent(
        layout: View,
        data: WeatherData?
    ) {
        // Reset before the first of the three loads, so counts left from an earlier render cannot
        // fire the capture early.
        loadCount = 0
        // A null or empty dailyData yields null here. The condition text then falls back to its
        // placeholder, and the icon is resolved from a null name.
        val todayForecast = data?.dailyData?.getOrNull(0)

        loadIconImage(
            iconName = todayForecast?.daySkyCon,
            layout,
            getIconWidth(),
            getIconHeight()
        )

        calendar.add(Calendar.DATE, 1)

        layout.findViewById<TextView?>(R.id.con_text)?.apply {
            text = "${todayForecast?.daySkyCon ?: "无数据"}"
            setTextColor(textColor)
        }
        layout.findViewById<ImageView>(R.id.location_image)?.apply {
            setColorFilter(textColor)
        }
        layout.findViewById<TextView>(R.id.temp_text)?.apply {
            // The current temperature comes from data.temp, not the daily list. Null data shows
            // "--°C".
            text = "${data?.temp?.toInt() ?: "--"}°C"
            setTypeface(typeface)
            setTextColor(textColor)
        }
        layout.findViewById<TextView>(R.id.location_text)?.apply {
            text = locationName
            setTextColor(textColor)
        }
        fillForecastCells(layout, data)
        calendar.add(Calendar.DATE, -2)
    }

    private fun setFrameImage(layout: View, bitmaps: Map<String, Bitmap?>, config: WeatherConfig) {
        layout.findViewById<ImageView>(R.id.iv_frame)?.apply {
            setImageBitmap(bitmaps[config.borderImage])
        }
    }

    private fun bindDailyCell(
        day: DailyData?,
        cellView: View,
        index: Int
    ) {
        cellView.findViewById<TextView?>(R.id.temp_range_text)?.apply {
            // The min/max text is built only when tempMin is present. A missing day or tempMin
            // gives the "--°/--°C" placeholder.
            text = day?.tempMin?.let { tempMin ->
                "${tempMin.toInt()}°/${day.tempMax?.toInt()}°C"
            } ?: "--°/--°C"
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            setTextColor(textColor)
        }
        setDateText(cellView, index)

        loadIconImage(day?.daySkyCon, cellView, getIconWidth20(), getIconHeight20())
    }

    private fun fillForecastCells(layout: View, data: WeatherData?) {
        // Clearing first means rendering the same layout again replaces the cells instead of
        // appending two more.
        layout.findViewById<LinearLayout>(R.id.iv_content).apply {
            removeAllViews()
            for (i in 0 until 2) {
                // Inflating with this LinearLayout as parent but attachToRoot false gives the cell
                // the parent's layout params. addView then attaches it.
                val cellView = LayoutInflater.from(this@WeatherWidget7.getContext())
                    .inflate(R.layout.cf_wallpaper_weather_cell_type1, this, false)
                // Cell i reads dailyData[i]. So the first cell shows the same entry as the main
                // area, and the second shows the next one.
                val day = data?.dailyData?.getOrNull(i)

                addView(cellView)
                // Each bindDailyCell starts one icon load. Together with today's load, the two
                // cells make up the three loads checkLoadComplete waits for.
                bindDailyCell(day, cellView, i)
                calendar.add(Calendar.DATE, 1)
            }
        }
    }

    private fun loadIconImage(
        iconName: String?,
        layout: View,
        width: Int,
        height: Int
    ) {
        // The resolved URL is both the load path and the key used to read the bitmap back out of
        // the result map.
        val iconUrl = IconResolver.resolveIcon(iconNames, iconName)
        val imageInfos = listOf(
            ImageInfo(
                path = iconUrl,
                width = width,
                height = height
            )
        )

        // The ImageView is looked up inside the view passed in. Today's icon therefore lands in
        // the main layout and each cell's icon in its own cell. The count advances even when no
        // bitmap came back.
        WidgetImageLoader.loadBitmapsWithCallback(getContext(), imageInfos) { bitmaps ->
            layout.findViewById<ImageView?>(R.id.weather_image)
                ?.apply { setImageBitmap(bitmaps[iconUrl]) }

            checkLoadComplete()
        }
    }

    private fun renderWeather(
        config: WeatherConfig?,
        layout: View
    ) {
        // A null config (unparseable JSON) starts no loads, so the layout is captured as inflated.
        if (config == null) {
            onRenderComplete?.invoke()
            return
        }
        config?.let {
            textColor = it.fontColorInt
            typeface = WidgetTypefaceLoader.loadTypeface(getContext(),it.fontFamilyPath)
            locationName = it.district
            iconNames = it.weatherIcons
            val imageInfos = listOf(
                ImageInfo(
                    path = it.backgroundImage,
                    width = getLittleWidgetWidth(),
                    height = getLittleWidgetHeight(),
                    radius = cornerRadius,
                ),
                ImageInfo(
                    path = it.borderImage,
                    width = getLittleWidgetWidth(),
                    height = getLittleWidgetHeight()
                )
            )

            // Weather is fetched only inside this callback. So the forecast icon loads, and the
            // capture they trigger, always follow the background and frame being set.
            WidgetImageLoader.loadBitmapsWithCallback(getContext(), imageInfos) { bitmaps ->
                setBackgroundImages(layout, it, bitmaps)
                setFrameImage(layout, bitmaps, it)
                // Inside this inner lambda, `it` is the fetched weather data and shadows the
                // config.
                WeatherDataManager.fetchWeather(it.cityId) {
                    setForecastContent(layout, it)
                }
            }
        }
    }

    override fun renderJson(
        jsonString: String,
        onComplete: (Int, Long, RemoteViews?) -> Unit
    ) {
        val config = JsonUtils.parseClass(jsonString, WeatherConfig::class.java)
        // Inflated with no parent. In this class it is only drawn through captureView, which is
        // given the little-widget width and height.
        val layout =
            LayoutInflater.from(getContext()).inflate(R.layout.cf_wallpaper_weather_small_type1, null)
        // Assigned before renderWeather so that every path, including the null-config one, can
        // reach it. It passes onComplete the widget_root id, 60000L, and RemoteViews whose single
        // image is the captured layout bitmap.
        onRenderComplete = {
            onComplete(
                R.id.widget_root,
                60000L,
                RemoteViews(
                    getContext().packageName,
                    R.layout.cf_wallpaper_common_widget_bitmap_container
                ).apply {
                    setImageViewBitmap(
                        R.id.iv_widget,
                        BitmapUtils.captureView(
                            getLittleWidgetWidth(),
                            getLittleWidgetHeight(),
                            layout,getTag()
                        )
                    )
                })
        }
        renderWeather(config, layout)
    }
}
