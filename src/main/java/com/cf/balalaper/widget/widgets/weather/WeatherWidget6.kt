/*
 * Renders a small weather widget off-screen into a bitmap and returns it inside a RemoteViews
 * container. renderJson parses the config and takes an inflated view from a cache. It then starts
 * a chain of asynchronous callbacks: background and frame bitmaps load first, then weather is
 * fetched and bound as text, then the weather icon loads. Every path through that chain ends in
 * one call to the done callback, which captures the shared, in-place-mutated view into a bitmap
 * and reports it.
 */
package com.cf.balalaper.widget.widgets.weather

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.PaintDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import com.cf.balalaper.utils.BitmapUtils
import com.cf.balalaper.utils.DensityUtils
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.InflaterKey
import com.cf.balalaper.widget.loader.ViewCache
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.weather.data.IconResolver
import com.cf.balalaper.widget.widgets.weather.data.WeatherConfig
import com.cf.balalaper.widget.widgets.weather.data.WeatherData
import com.cf.balalaper.widget.widgets.weather.data.WeatherDataManager
import com.cf.commonlib.image.JsonUtils
import com.cmcm.cfwallpaper.R
import java.util.concurrent.TimeUnit

class WeatherWidget6(context: Context, tag: String) : BaseWidget2(context, tag) {
    /**
     * Both size properties read the same dimension resource, so every size pair built from them,
     * for images, cache key and capture, has equal values.
     */
    val widgetHeight: Int
        get() {
            return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
        }

   val widgetHeightAlt: Int
        get() {
            return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
        }

    val layoutId: Int
        get() = R.layout.cf_wallpaper_weather_small_type14

    /**
     * Read once on first use, then shared by the rounded background image and the fallback colour
     * drawable.
     */
    val radius by lazy {
        context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)
    }

    /**
     * A null argument leaves that property as the view already has it, and a missing id is skipped
     * without error.
     */
    private fun View.bindText(id: Int, text: String? = null, color: Int? = null, typeface: Typeface? = null) {
        findViewById<TextView>(id)?.apply {
            text?.let { this.text = it }
            color?.let { this.setTextColor(it) }
            typeface?.let { this.typeface = it }
        }
    }

    private fun bindWeather(
        view: View,
        weather: WeatherData,
        config: WeatherConfig,
        done: () -> Unit
    ) {
        val font = WidgetTypefaceLoader.loadTypeface(getContext(), config.fontFamilyPath)
        val temp = weather.temp.toInt()
        val color = config.fontColorInt
        // Only the first entry feeds the sky text, range and icon.
        val daily = weather.dailyData[0]
        // Picks the most specific non-empty place name: an empty district with city "X" shows "X",
        // and empty district and city fall through to province.
        val location = config.district.ifEmpty { config.city.ifEmpty { config.province } }


        view.run {
            bindText(R.id.tv_temp, "${temp}°", color, font)
            bindText(R.id.tv_weather,daily.daySkyCon, color)
            bindText(R.id.tv_location, location, color)
            bindText(
                R.id.tv_temp_range,context.resources.getString(R.string.widget_temp_range).format( daily.tempMax.toInt(), daily.tempMin.toInt()), color
            )


            findViewById<ImageView>(R.id.iv_location)?.apply {
                setColorFilter(color)
            }
        }

        // On this path the icon load is the step that finally calls done, so capture waits for the
        // icon.
        loadWeatherIcon(daily.daySkyCon, config.weatherIcons, view, done)
    }

    private fun loadBackground(config: WeatherConfig?, view: View, done: () -> Unit) {
        // A null config skips all loading and captures the cached view as it stands.
        if (config == null) {
            done()
            return
        }
        // 加载背景图片
        val imageList = listOf(
            ImageInfo(config.backgroundImage, widgetHeight, widgetHeightAlt, radius),
            ImageInfo(config.borderImage, widgetHeight, widgetHeightAlt)
        )

        WidgetImageLoader.loadBitmapsWithCallback(getContext(), imageList) { data ->
            view.findViewById<ImageView>(R.id.iv_bg)?.apply {
                // Either branch also clears what the other branch sets, because the cached view
                // may still hold the previous render's bitmap or drawable.
                if (!TextUtils.isEmpty(config.backgroundImage)) {
                    setImageBitmap(data[config.backgroundImage])
                    background = null
                } else {
                    val paintDrawable = PaintDrawable(config.backgroundColorInt).apply {
                        setCornerRadius(
                            radius.toFloat()
                        )
                    }
                    setBackground(paintDrawable)
                    setImageBitmap(null)
                }

            }

            view.findViewById<ImageView>(R.id.iv_frame)?.apply {
                setImageBitmap(data[config.borderImage])
            }



            // Weather is requested only after the background bitmaps are applied. If no data, or no
            // daily entry, comes back, the widget is still captured with just its background and
            // frame.
            WeatherDataManager.fetchWeather(config.cityId) { weatherData ->
                if (weatherData == null || weatherData.dailyData.isNullOrEmpty()) {
                    done()
                } else {
                    bindWeather(view, weatherData, config, done)
                }
            }
        }
    }


    private fun loadWeatherIcon(
        s: String,
        list: List<String>,
        view: View,
        done: () -> Unit
    ) {
        // The icon is chosen from the config's icon list using the sky condition text, and loaded
        // at 19 by 14 dp.
        val icon = IconResolver.resolveIcon(list, s)
        val w = DensityUtils.dpToPx(getContext(), 19f)
        val h = DensityUtils.dpToPx(getContext(), 14f)
        val imageList = listOf(ImageInfo(icon, w, h))
        WidgetImageLoader.loadBitmapsWithCallback(getContext(), imageList) { data ->
            view.findViewById<ImageView>(R.id.iv_weather)?.apply {
                setImageBitmap(data[icon])
            }
            done()
        }
    }

    override fun renderJson(
        jsonString: String,
        onComplete: (widgetId: Int, animDelayMs: Long, widgetContainerRemoteView: RemoteViews?) -> Unit
    ) {
        // loadBackground handles a null config, so a parse result of null still reaches
        // onComplete.
        val config = JsonUtils.fromJson(jsonString, WeatherConfig::class.java)
        // The view is reused for the same layout and size key, so values from an earlier render
        // persist unless overwritten.
        val view = ViewCache.getView(getContext(), InflaterKey(layoutId, widgetHeight, widgetHeightAlt))
        val containerRemoteViews =
            RemoteViews(getContext().packageName, R.layout.cf_wallpaper_common_widget_bitmap_container)
        loadBackground(config, view) {
            // The capture uses the same size pair as the cache key, so the bitmap matches the
            // inflated view's size.
            val bitmap = BitmapUtils.captureView(widgetHeight, widgetHeightAlt, view, getTag())
            containerRemoteViews.setImageViewBitmap(R.id.iv_widget, bitmap)
            // Reports the root id with a delay of 1000 ms.
            onComplete(R.id.widget_root, TimeUnit.SECONDS.toMillis(1), containerRemoteViews)
        }

    }
}
