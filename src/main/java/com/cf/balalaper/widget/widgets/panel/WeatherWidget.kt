/*
 * Renders a weather panel home-screen widget into a bitmap and hands it back inside RemoteViews.
 * renderJson parses the config and gets a layout view, then applyConfig sets colour and typeface,
 * loads the background, border and photo images, and calls bindLayers. It then fetches weather for
 * the city and binds it, with a second image load for the weather icon. Every branch ends by
 * calling finishRender exactly once, which captures the layout and reports it with a one-minute
 * delay. The bind methods are open and are called through dispatch, so subclasses change single
 * pieces of the panel.
 */
package com.cf.balalaper.widget.widgets.panel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import com.cf.balalaper.utils.BitmapUtils
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.DensityUtils
import com.cf.balalaper.utils.DensityUtils2
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.InflaterKey
import com.cf.balalaper.widget.loader.ViewCache
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.layer.model.PanelCommonConfig
import com.cf.balalaper.widget.widgets.weather.data.IconResolver
import com.cf.balalaper.widget.widgets.weather.data.WeatherData
import com.cf.balalaper.widget.widgets.weather.data.WeatherDataManager
import com.cmcm.cfwallpaper.R
import java.util.concurrent.TimeUnit

open class WeatherWidget(context: Context, tag: String) : BaseWidget2(context, tag) {

    /**
     * Read once at construction, in pixels. It is used both for loading the background image and
     * for the rounded colour fallback in bindLayers.
     */
    private val cornerRadius = context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)

    /**
     * Set from the config in applyConfig before any bind method runs. When a render has a null
     * config, the values from the previous render on this instance stay in place.
     */
    var textColor: Int = Color.BLACK
        private set
    var typeface: Typeface = Typeface.DEFAULT
        private set


    /**
     * A null config calls finishRender at once, so the layout is captured as it stands.
     */
    private fun applyConfig(config: PanelCommonConfig?, layout: View, finishRender: () -> Unit) {
        if (config == null) return finishRender()

        textColor = config.getFontColorValue()
        typeface = WidgetTypefaceLoader.loadTypeface(getContext(), config.fontFamilyPath)

        // Background and border are always requested at the full widget size, and only the
        // background gets the corner radius. Photo items with an empty path are skipped, and the
        // others are sized from their dp values.
        val photoList = config.photoItemList

        val imageList = mutableListOf<ImageInfo>(
            ImageInfo(config.backgroundImage, getWidgetWidth(), getWidgetHeight(), getCornerRadius()),
            ImageInfo(config.borderImage, getWidgetWidth(), getWidgetHeight()),
        )

        val margin = getMarginDp()
        photoList?.forEach { photo ->
            if (photo.photoPath.isNotEmpty()) {
                imageList.add(ImageInfo(
                    photo.photoPath,
                    DensityUtils2.dpToPx(photo.widthDP),
                    DensityUtils2.dpToPx(photo.heightDP), margin, true))
            }
        }

        // The callback's map is looked up by image path in bindLayers and bindPhoto, so each
        // loaded bitmap is found under the same string the config holds.
        WidgetImageLoader.loadBitmapsWithCallback(
            getContext(),
            imageList
        ) { bitmaps ->

            bindLayers(layout, bitmaps, config)

            // With no city id (absent or empty), the render finishes with only the layers bound. If
            // fetchWeather yields null or no daily entry, the render also finishes with only the
            // layers bound.
            val cityId = config.cityId.takeUnless { it.isNullOrEmpty() } ?: return@loadBitmapsWithCallback finishRender()
            // Runs asynchronously, so finishRender must not be called before it answers. A
            // bindWeather override that never calls finishRender would leave onComplete uncalled.
            WeatherDataManager.fetchWeather(cityId) { weatherData ->
                if (weatherData != null && !weatherData.dailyData.isNullOrEmpty()) {
                    bindWeather(layout, weatherData, config, finishRender)
                } else {
                    finishRender()
                }
            }
        }
    }

    open fun getCornerRadius() = cornerRadius

    open fun getWidgetWidth() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_width)
    open fun getWidgetHeight() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_height)
    open fun getPanelLayoutId() = R.layout.cf_wallpaper_panel6_large_layout
    open fun getMarginDp() = DensityUtils2.dpToPx(15f)

    /**
     * A config that fails to parse into null skips all binding, so the cached layout is captured
     * as it was.
     */
    override fun renderJson(
        jsonString: String,
        onComplete: (id: Int, delay: Long, remoteViews: RemoteViews?) -> Unit
    ) {

        val config = JsonUtils.parseClass(jsonString, PanelCommonConfig::class.java)
        val key = InflaterKey(getPanelLayoutId(), getWidgetWidth(), getWidgetHeight())
        // The view is obtained by layout id and size. Every bind writes its views again rather
        // than relying on a fresh inflation.
        val layout = ViewCache.getView(getContext(), key)

        // 创建 RemoteViews
        val remoteViews = RemoteViews(getContext().packageName, R.layout.cf_wallpaper_common_widget_bitmap_container)

        applyConfig(config, layout) {

            // Runs only once all async loads on the chosen path have finished, so the captured
            // bitmap contains the weather icon when weather data was found.
            val bitmap = BitmapUtils.captureView(
                getWidgetWidth(), getWidgetHeight(), layout, getTag()
            )
            // 更新 RemoteViews 中的 ImageView
            remoteViews.setImageViewBitmap(R.id.iv_widget, bitmap)

            // TimeUnit.MINUTES.toMillis(1) is 60,000 ms, passed as the delay along with
            // widget_root as the id.
            onComplete(R.id.widget_root, TimeUnit.MINUTES.toMillis(1), remoteViews)
        }

    }

    /**
     * Called only after applyConfig has checked that dailyData is non-empty, which the index-0
     * reads below depend on. finishRender is handed on to bindWeatherIcon, which calls it when the
     * icon load completes.
     */
    open fun bindWeather(
        layout: View,
        weatherData: WeatherData,
        config: PanelCommonConfig,
        finishRender: () -> Unit,
    ) {
        layout.findViewById<TextView>(R.id.tv_location).apply {
            setTextView(this, config.district, textColor, this@WeatherWidget.typeface)
        }
        layout.findViewById<ImageView>(R.id.iv_location).apply {
            setImageTint(this, textColor)
        }

        bindTemperature(weatherData, layout)
        bindWeatherIcon(layout, weatherData, config.weatherIcons, finishRender)

    }

    open fun bindWeatherIcon(
        layout: View,
        weatherData: WeatherData,
        iconPathList: List<String>,
        finishRender: () -> Unit
    ) {
        // Index 0 is taken as today.
        val today = weatherData.dailyData[0]
        // The icon is chosen from the config's icon list by today's daySkyCon, the same value
        // shown as the weather name.
        val iconPath =
            IconResolver.resolveIcon(iconPathList, today.daySkyCon)

        // The icon is loaded as a 48 dp square converted to pixels.
        val size = DensityUtils.dpToPx(getContext(), 48f)
        val weatherImageInfo = ImageInfo(iconPath, size, size)
        WidgetImageLoader.loadBitmapsWithCallback(
            getContext(),
            mutableListOf(weatherImageInfo)
        ) { bitmaps ->

            layout.findViewById<ImageView>(R.id.iv_weather).apply {
                // If the load produced no bitmap for this path, the lookup yields null.
                setImageBitmapWithTint(this, bitmaps[iconPath])
            }

            finishRender()

        }
    }

    /**
     * toInt truncates toward zero. For example, a temp of 23.7 shows "23°C", and a min of 18.9
     * with a max of 27.2 shows "18/27°C".
     */
    open fun bindTemperature(
        weatherData: WeatherData,
        layout: View,
    ) {
        val today = weatherData.dailyData[0]
        layout.findViewById<TextView>(R.id.tv_temp).apply {
            setTextView(this, "${weatherData.temp.toInt()}°C", textColor, this@WeatherWidget.typeface)
        }
        layout.findViewById<TextView>(R.id.tv_weather_name).apply {
            setTextView(this, today.daySkyCon, textColor, this@WeatherWidget.typeface)
        }
        layout.findViewById<TextView>(R.id.tv_temp_range).apply {
            setTextView(
                this,
                "${today.tempMin.toInt()}/${today.tempMax.toInt()}°C",
                textColor,
                this@WeatherWidget.typeface
            )
        }
    }

    /**
     * Time, weekday, date and photo are bound through open methods, so subclass overrides such as
     * StorageBatteryWidget's bindTime and bindDate run here. The background falls back to the
     * config's colour with the same corner radius when its bitmap is missing.
     */
    open fun bindLayers(layout: View, data: Map<String, Bitmap?>, config: PanelCommonConfig) {
        layout.findViewById<ImageView>(R.id.iv_bg).apply {
            setImageWithRoundedFallback(
                this,
                data[config.backgroundImage],
                config.getBgColorValue(),
                getCornerRadius().toFloat()
            )
        }

        layout.findViewById<ImageView>(R.id.iv_frame).apply {
            setImageBitmap(this, data[config.borderImage])
        }

        bindTime(layout, config)

        bindWeekday(layout, config)

        bindDate(layout, config)

        bindPhoto(layout, config, data)

    }

    open fun bindPhoto(
        layout: View,
        config: PanelCommonConfig,
        data: Map<String, Bitmap?>
    ) {
        // Stops when no bitmaps came back or the config lists no photos. Only the first photo item
        // is shown, in iv_photo1, even if more were loaded.
        if (data.isEmpty()) return

        val photoPath = config.photoItemList

        if (photoPath.isNullOrEmpty()) {
            return
        }


        layout.findViewById<ImageView>(R.id.iv_photo1).apply {
            setImageBitmapWithTint(
                this,
                data[photoPath[0].photoPath]
            )

        }

    }

    /**
     * Shows only the month and day, with the Chinese 月/日 markers.
     */
    open fun bindDate(layout: View, config: PanelCommonConfig) {
        layout.findViewById<TextView>(R.id.tv_date).apply {
            setTextView(
                this,
                DateUtils.getStringNow("MM月dd日"),
                textColor,
                this@WeatherWidget.typeface,
            )
        }
    }

    open fun bindWeekday(layout: View, config: PanelCommonConfig) {
        layout.findViewById<TextView>(R.id.tv_week).apply {
            setTextView(
                this,
                DateUtils.currentTime().getChineseWeekday(),
                textColor,
                this@WeatherWidget.typeface
            )
        }
    }

    /**
     * The newline puts hours and minutes on separate lines. A dayOfHours of 24 gives the 24-hour
     * "HH" pattern and any other value gives 12-hour "hh", so 15:05 shows "15" over "05" or "03"
     * over "05".
     */
    open fun bindTime(layout: View, config: PanelCommonConfig) {
        val dayOfHours = config.dayOfHours

        layout.findViewById<TextView>(R.id.tv_time).apply {
            setTextView(
                this,
                DateUtils.getStringNow(if (dayOfHours == 24) "HH\nmm" else "hh\nmm"),
                textColor,
                this@WeatherWidget.typeface
            )
        }
    }

}
