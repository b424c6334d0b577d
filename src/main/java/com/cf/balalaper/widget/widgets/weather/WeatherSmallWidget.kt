/*
 * Renders a small weather widget off-screen and delivers it as a bitmap inside RemoteViews.
 * renderJson parses a WeatherConfig, inflates the layout and sets onLoaded. loadWeather stores
 * color, typeface, district and icon list, loads and binds the background and border, then fetches
 * weather for the city. bindCurrentWeather shows the current temperature, today's range and
 * location, then always loads the weather icon. The icon callback invokes onLoaded directly, which
 * captures the view; a null config invokes it at once.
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
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.weather.data.IconResolver
import com.cf.balalaper.widget.widgets.weather.data.WeatherConfig
import com.cf.balalaper.widget.widgets.weather.data.WeatherData
import com.cf.balalaper.widget.widgets.weather.data.WeatherDataManager
import com.cmcm.cfwallpaper.R

class WeatherSmallWidget(context: Context, tag: String) : BaseWidget2(context, tag) {

    /**
     * Set in renderJson before loading; invoked from the icon callback, or immediately for a null
     * config, to capture the view.
     */
    private var onLoaded: (() -> Unit)? = null

    private fun bindBackground(
        root: View,
        config: WeatherConfig,
        bitmaps: Map<String, Bitmap?>
    ) {
        // A non-empty background URL shows its loaded bitmap and removes any color fill. An empty
        // one draws backgroundColorInt with rounded corners and clears the image.
        val bg = root.findViewById<ImageView>(R.id.iv_bg) as? ImageView ?: return
        val bgUrl = config.backgroundImage
        if (!TextUtils.isEmpty(bgUrl)) {
            bg.setImageBitmap(bitmaps[bgUrl])
            bg.background = null
        } else {
            val background = PaintDrawable(
                config.backgroundColorInt
            ).apply {
                setCornerRadius(cornerRadiusValue.toFloat())
            }
            bg.background = background
            bg.setImageBitmap(null)
        }
    }

    /**
     * Icon target size, read from resources on each access; width and height come from separate
     * dimensions.
     */
    private val iconWidth: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_weather_icon_width)

    private val iconHeight: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_weather_icon_height)

    private fun bindCurrentWeather(
        root: View,
        weatherData: WeatherData?
    ) {
        // Null weather or daily data, or an empty array, falls back to the placeholder texts.
        val data = weatherData?.dailyData?.getOrNull(0)
        // The current temperature comes from weatherData.temp, not the daily data; it is shown as
        // an integer, or "--" when missing.
        root.findViewById<TextView>(R.id.temp_text)?.apply {
            val temp =
                weatherData?.temp?.toInt()?.toString()
            text = temp ?: "--"
            typeface = this@WeatherSmallWidget.typeface
            setTextColor(textColor)
        }
        root.findViewById<TextView>(R.id.unit_text)?.apply {
            val color = textColor
            setTextColor(color)
        }
        root.findViewById<TextView>(R.id.location_text)?.apply {
            val temp = data?.let {
                val minTemp = it.tempMin.toDouble().toInt()
                val maxTemp = it.tempMax.toInt()
                "$minTemp°/${maxTemp}°C"
            }
            // Two spaces separate the district from the range; without daily data the "--°/--°C"
            // placeholder follows the district.
            text = "$location  ${temp ?: "--°/--°C"}"
            setTextColor(textColor)
        }

        // The icon is loaded even with no data. A null sky condition goes to IconResolver as is,
        // so the capture still runs from the icon callback.
        val dailyData = weatherData?.dailyData?.getOrNull(0)
        loadIcon(dailyData?.daySkyCon, root)
    }

    private fun loadIcon(dailyData: String?, root: View) {
        // The resolved value is both the load key and the lookup key in the result map.
        val icon = IconResolver.resolveIcon(weatherIcons, dailyData)
        val imageInfos = listOf(
            ImageInfo(icon, iconWidth, iconHeight),
        )
        WidgetImageLoader.loadBitmapsWithCallback(getContext(), imageInfos) { bitmaps ->
            root.findViewById<ImageView>(R.id.weather_image)?.apply {
                setImageBitmap(bitmaps[icon])
            }
            // The capture happens here, after the icon is set, so the captured bitmap includes it.
            onLoaded?.invoke()
        }
    }

    private val cornerRadius =
        context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)
    /**
     * Used for the color fill's corners and passed along with the background image request.
     */
    val cornerRadiusValue: Int get() = cornerRadius

    /**
     * Used as both the capture size and the target size for the background and border images; read
     * from resources on each access.
     */
    private val smallWidgetHeight: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)

    private val smallWidgetWidth: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)

    private var textColor = 0xFFFFFF
    private var typeface: Typeface = Typeface.DEFAULT
    private var location: String = "location"
    private var weatherIcons: List<String> = emptyList()
    private fun bindFrame(
        root: View,
        bitmaps: Map<String, Bitmap?>,
        config: WeatherConfig
    ) {
        // The border bitmap is looked up by its own URL, the key used when it was requested.
        val frame = root.findViewById<ImageView>(R.id.iv_frame) as? ImageView ?: return
        frame.setImageBitmap(bitmaps[config.borderImage])
    }

    private fun loadWeather(
        config: WeatherConfig?,
        root: View
    ) {
        // A null config loads nothing, so the layout is captured as inflated.
        if (config == null) {
            // Called synchronously, so onLoaded must already be set; renderJson sets it before
            // calling loadWeather.
            onLoaded?.invoke()
            return
        }
        config?.let {
            textColor = config.fontColorInt
            // Stored before the image load so that bindCurrentWeather, run from callbacks, uses
            // the config's color and font.
            typeface = WidgetTypefaceLoader.loadTypeface(getContext(), config.fontFamilyPath)
            this.location = config.district
            this.weatherIcons = config.weatherIcons
            val imageInfos = listOf(
                ImageInfo(config.backgroundImage, smallWidgetWidth, smallWidgetHeight, cornerRadiusValue),
                ImageInfo(config.borderImage, smallWidgetWidth, smallWidgetHeight),
            )
            WidgetImageLoader.loadBitmapsWithCallback(
                getContext(),
                imageInfos
            ) { bitmaps ->
                bindBackground(root, config, bitmaps)
                bindFrame(root, bitmaps, config)
                // Weather is fetched after the images are bound, so the background and frame
                // appear in the capture.
                WeatherDataManager.fetchWeather(config.cityId) { weatherData ->
                    bindCurrentWeather(root, weatherData)
                }
            }
        }
    }

    /**
     * Parses the widget config, renders the layout off-screen and passes the captured bitmap to [onComplete].
     */
    override fun renderJson(jsonString: String, onComplete: (id: Int, time: Long, remoteViews: RemoteViews?) -> Unit) {
        val configData = JsonUtils.parseClass(jsonString, WeatherConfig::class.java)
        val root = LayoutInflater.from(getContext())
            .inflate(R.layout.cf_wallpaper_weather_small, null)

        // Builds the RemoteViews only at completion, so the captured bitmap holds every value
        // bound by then.
        onLoaded = {
            val remoteViews = RemoteViews(
                getContext().packageName, R.layout.cf_wallpaper_common_widget_bitmap_container
            )
            remoteViews.setImageViewBitmap(
                R.id.iv_widget,
                BitmapUtils.captureView(
                    smallWidgetWidth,
                    smallWidgetHeight,
                    root,
                    getTag()
                )
            )
            onComplete(R.id.widget_root, 60_000, remoteViews)
        }

        loadWeather(configData, root)
    }
}
