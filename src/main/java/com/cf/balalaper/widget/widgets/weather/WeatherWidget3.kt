/*
 * Renders a five-day weather forecast into a single bitmap and hands it back as a RemoteViews
 * update. renderJson parses the config, inflates a layout that is never attached to a window, and
 * stores a callback that captures that layout. bindWeather loads the background and border images,
 * then fetches weather and builds five cells, and each cell loads its icon asynchronously. Each
 * icon load bumps loadedCount, and reaching five fires the stored callback, while a null config
 * fires it at once. The calendar field is shared by bindCells and bindDate to work out each cell's
 * date.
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
import com.cf.balalaper.utils.BitmapUtils
import com.cf.balalaper.utils.DensityUtils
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

class WeatherWidget3(context: Context, tag: String) : BaseWidget2(context, tag) {
    /**
     * Assigned by renderJson before bindWeather runs. It is invoked either directly when the
     * config is null or from onImageLoaded once five icon loads finish.
     */
    private var pendingCallback: (() -> Unit)? = null
    /**
     * Counts finished icon loads for the current bindCells pass, which resets it to 0.
     */
    private var loadedCount = 0

    private var iconKeys = listOf<String>()
    /**
     * Replaced by config.fontColorInt whenever a config is present.
     */
    private var textColor = 0xFFFFFF
    private var typeface: Typeface = Typeface.DEFAULT

    /**
     * bindCells sets this to now and advances it one day per cell, so bindDate reads cell i's
     * date. For example, on Mar 30, cell 2 reads 04/01.
     */
    private val calendar = Calendar.getInstance()
    /**
     * Used both for the rounded background image request and for the solid-colour PaintDrawable
     * fallback.
     */
    val cornerRadius: Int = context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)
    private var cityName: String = "location"


    override fun renderJson(
        jsonString: String,
        onComplete: (viewId: Int, intervalMs: Long, update: RemoteViews?) -> Unit
    ) {
        val config = JsonUtils.parseClass(jsonString, WeatherConfig::class.java)
        // Inflated with no parent, so it is only ever drawn through captureView at the
        // middle-widget size.
        val contentView = LayoutInflater.from(getContext()).inflate(R.layout.cf_wallpaper_weather_middle_type2, null)
        // 存储回调
        pendingCallback = {
            val pendingUpdateResult = RemoteViews(
                getContext().packageName, R.layout.cf_wallpaper_common_widget_bitmap_container
            ).apply {
                // Renders contentView at the middle-widget width and height into iv_widget of the
                // container layout. onComplete then receives it with a 60-second interval.
                setImageViewBitmap(
                    R.id.iv_widget,
                    BitmapUtils.captureView(
                        middleWidgetWidth(),
                        middleWidgetHeight(),
                        contentView,
                        getTag()
                    )
                )
            }
            onComplete(R.id.widget_root, 60 * 1000L, pendingUpdateResult)
        }
        // The callback must be stored first, because bindWeather may invoke it synchronously when
        // the config is null.
        bindWeather(config, contentView)
    }

    private fun bindWeather(config: WeatherConfig?, contentView: View) {
        // With no config, nothing loads and the layout is captured as inflated.
        if (config == null) {
            pendingCallback?.invoke()
            return
        }
        textColor = config.fontColorInt
        typeface = WidgetTypefaceLoader.loadTypeface(getContext(), config.fontFamilyPath)
        cityName = config.district
        iconKeys = config.weatherIcons
        // The background is requested with the corner radius and the border without it. The result
        // map is keyed by image path, which bindBackground and bindFrame use for lookups.
        WidgetImageLoader.loadBitmapsWithCallback(
            getContext(), listOf(
                ImageInfo(config.backgroundImage, middleWidgetWidth(), middleWidgetHeight(), cornerRadius),
                ImageInfo(config.borderImage, middleWidgetWidth(), middleWidgetHeight()),
            )
        ) { data ->
            bindBackground(contentView, config, data)
            bindFrame(contentView, data, config)
            // bindCells runs inside the fetch callback. With null weather, every cell shows
            // placeholder text.
            WeatherDataManager.fetchWeather(config.cityId) { weather ->
                bindCells(contentView, weather)
            }
        }
    }

    private fun bindBackground(view: View, config: WeatherConfig, data: Map<String, Bitmap>) {
        val bg = view.findViewById<ImageView>(R.id.iv_bg)
        bg?.apply {
            // An empty backgroundImage falls back to a rounded solid colour. Each branch clears
            // the other slot so a previous render's bitmap or drawable does not remain.
            if (TextUtils.isEmpty(config.backgroundImage)) {
                val drawable = PaintDrawable(config.backgroundColorInt)
                drawable.setCornerRadius(cornerRadius.toFloat())
                setBackground(drawable)
                setImageBitmap(null)
            } else {
                setImageBitmap(data[config.backgroundImage])
                setBackground(null)
            }
        }
    }

    private fun bindFrame(view: View, data: Map<String, Bitmap>, config: WeatherConfig) {
        val bg = view.findViewById<ImageView>(R.id.iv_frame)
        bg?.apply {
            // If borderImage is not in the map, the frame bitmap is set to null.
            setImageBitmap(data[config.borderImage])
        }
    }

    private fun bindCells(view: View, weatherData: WeatherData?) {
        val container = view.findViewById<LinearLayout>(R.id.iv_content)
        // Clearing the cells and the counter lets a repeated fetch rebuild the row without
        // stacking extra cells or carrying over counts.
        container.removeAllViews()
        loadedCount = 0
        calendar.timeInMillis = System.currentTimeMillis()
        // Five cells, matching the threshold of 5 in onImageLoaded.
        for (i in 0 until 5) {
            val cellView = LayoutInflater.from(getContext()).inflate(
                R.layout.cf_wallpaper_weather_cell_type1,
                container,
                false
            )
            // getOrNull yields null past the end of dailyData or when weatherData is null, so
            // missing days render as placeholders.
            val daily = weatherData?.dailyData?.getOrNull(i)

            container.addView(cellView)
            bindCell(daily, cellView, i)

            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }

        // Moves the calendar back by the five days added in the loop, returning it to the moment
        // set at the start.
        calendar.add(Calendar.DAY_OF_MONTH, -5)
    }

    private fun bindCell(
        daily: DailyData?,
        cellView: View,
        i: Int
    ) {
        // 温度范围
        val dateText = cellView.findViewById<TextView>(R.id.temp_range_text)
        dateText?.apply {
            // toInt truncates, so a max of 28.7 and a min of 19.2 show as "28°/19°C".
            val temp = daily?.let { "${it.tempMax.toInt()}°/${it.tempMin.toInt()}°C" }
                ?: "--°/--°C"
            text = temp
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            setTextColor(textColor)
        }


        bindDate(cellView, i)

        // 天气图标
        val skyCode = daily?.daySkyCon
        loadIcon(skyCode, cellView)
    }

    private fun bindDate(
        cellView: View,
        i: Int
    ) {
        var dateText1: String
        // Matches by DateIndex ordinal. TODAY shows the district name, TOMORROW a fixed label, and
        // the next three show MM/dd from the shared calendar. Any other index gets the fixed today
        // label.
        if (i == DateIndex.TODAY.ordinal) {
            dateText1 = cityName
        } else if (i == DateIndex.TOMORROW.ordinal) {
            dateText1 = "明天"
        } else if (i == DateIndex.IN2DAY.ordinal || i == DateIndex.IN3DAY.ordinal || i == DateIndex.IN4DAY.ordinal) {
            // Calendar.MONTH is zero-based, hence the +1.
            val month = String.format("%02d", calendar.get(Calendar.MONTH) + 1)
            val day = String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH))
            dateText1 = "${month}/${day}"
        } else {
            dateText1 = "今天"
        }
        val dateText = cellView.findViewById<TextView>(R.id.date_text)
        dateText?.apply {
            text = dateText1
            setTextColor(textColor)
        }
    }

    private fun loadIcon(skyCode: String?, view: View) {
        // IconResolver picks a path from the config's icon keys for this sky code. A null code is
        // passed through unchanged.
        val iconPath = IconResolver.resolveIcon(iconKeys, skyCode)
        WidgetImageLoader.loadBitmapsWithCallback(
            getContext(), listOf(
                ImageInfo(iconPath, iconWidth(), iconHeight())
            )
        ) { data ->
            view.findViewById<ImageView>(R.id.weather_image)?.apply {
                val drawable = data[iconPath]
                setImageBitmap(drawable)
                (layoutParams as LinearLayout.LayoutParams).apply {
                    // Gives the icon 5dp of vertical margin above and below. The cast requires the
                    // icon's layout params to be LinearLayout.LayoutParams.
                    setMargins(0, DensityUtils.dpToPx(context, 5f), 0, DensityUtils.dpToPx(context, 5f))
                }
            }
            // Runs after every icon load callback, whether or not a bitmap was found, so the count
            // still advances.
            onImageLoaded()
        }
    }


    /**
     * getDimensionPixelOffset truncates the dimension to whole pixels.
     */
    private fun middleWidgetHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }

    private fun middleWidgetWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }

    private fun iconWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_weather_icon_width)
    }

    private fun iconHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_weather_icon_height)
    }

    private fun onImageLoaded() {
        loadedCount++
        if (loadedCount >= 5) {  // 实际需要加载的图片总数
            pendingCallback?.invoke()
        }
    }
}
