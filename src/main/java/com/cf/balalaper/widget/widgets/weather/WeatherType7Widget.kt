/*
 * Renders a small square weather widget as one bitmap inside a RemoteViews container. It does so
 * through a chain of three asynchronous steps: loadBackground applies the background and frame
 * images, fetchWeather supplies the data that bindWeather writes into the view, and loadIcon sets
 * the weather icon. The onComplete from renderJson is passed down this chain and is called by
 * whichever step ends the path. When there is no config or no weather, that is an early exit.
 * Otherwise it is the icon callback, so capture happens only after the icon is set.
 */
package com.cf.balalaper.widget.widgets.weather

import android.content.Context
import android.graphics.drawable.PaintDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import com.cf.balalaper.utils.BitmapUtils
import com.cf.balalaper.utils.DensityUtils
import com.cf.balalaper.utils.JsonUtils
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
import com.cmcm.cfwallpaper.R
import java.util.concurrent.TimeUnit

class WeatherType7Widget(
    context: Context,
    tag: String
) : BaseWidget2(context, tag) {

    /**
     * Computed once, on first use, and shared by the rounded background image and the
     * PaintDrawable fallback.
     */
    val radius: Int by lazy {
        context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)
    }

    /**
     * Width and height read the same dimension, so the widget is square. Both are re-read from
     * resources on each access.
     */
    val width: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    val height: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)

    val layoutId: Int
        get() = R.layout.cf_wallpaper_weather_small_type7

    /**
     * Reads dailyData[0], so callers must pass at least one daily entry. It does not call
     * onComplete itself but hands it to loadIcon.
     */
    private fun bindWeather(view: View, weather: WeatherData, config: WeatherConfig,onComplete: () -> Unit) {
        val typeface = WidgetTypefaceLoader.loadTypeface(getContext(), config.fontFamilyPath)
        // toInt truncates toward zero and the value is shown whole with its sign, so -5.6 is shown
        // as "-5".
        val temp = weather.temp.toInt()

        val fontColor = config.fontColorInt
        view.findViewById<TextView>(R.id.tv_temp)?.let {
            it.text = "$temp"
            it.typeface = typeface
            it.setTextColor(fontColor)

        }
        view.findViewById<TextView>(R.id.tv_temp_symbol)?.let {
            it.setTextColor(fontColor)
        }

        // Index 0 is today.
        val daily = weather.dailyData[0]
        view.findViewById<TextView>(R.id.tv_weather_text)?.let {
            // The same sky text is later used to pick the icon.
            it.text = daily.daySkyCon
            it.setTextColor(fontColor)
        }

        view.findViewById<TextView>(R.id.tv_location)?.let {
            it.text = config.city
            it.setTextColor(fontColor)
        }
        // Only this view and tv_temp get the loaded typeface. The weather text and location keep
        // the layout's font.
        view.findViewById<TextView>(R.id.tv_temp_symbol)?.let {
            it.typeface = typeface
            it.setTextColor(fontColor)
        }
        // Called last, so the icon load finishes the chain and triggers capture.
        loadIcon(daily.daySkyCon, config.weatherIcons,view,onComplete)
    }

    /**
     * A null config skips images, weather and icon but still calls onComplete, so renderJson still
     * captures the view.
     */
    private fun loadBackground(config: WeatherConfig?, view: View, onComplete: () -> Unit) {
        if (config == null) {
            onComplete()
            return
        }
        // The returned bitmap map is looked up by these same config paths.
        val imageInfos = listOf(
            ImageInfo(
                config.backgroundImage, // 背景图
                width,
                height,
                radius = radius
            ),
            ImageInfo(
                config.borderImage,   // 边框
                width,
                height
            ),
        )

        WidgetImageLoader.loadBitmapsWithCallback(
            getContext(),
            imageInfos
        ) { bitmaps ->

            // 有背景图用背景图，否则用纯色圆角背景
            view.findViewById<ImageView>(R.id.iv_bg)?.let {
                // An empty backgroundImage falls back to a solid color rounded by radius. Clearing
                // the image bitmap keeps nothing drawn over that color.
                if (!TextUtils.isEmpty(config.backgroundImage)) {
                    it.setImageBitmap(bitmaps[config.backgroundImage])
                    it.background = null
                } else {
                    val drawable = PaintDrawable(config.backgroundColorInt)
                    drawable.setCornerRadius(radius.toFloat())
                    it.background = drawable
                    it.setImageBitmap(null)
                }
            }
            // 安装图片框
            view.findViewById<ImageView>(R.id.iv_frame)?.let {
                // If the map has no bitmap for borderImage, this sets null and the frame shows no
                // image.
                it.setImageBitmap(bitmaps[config.borderImage])
            }

            // If data is null or has no daily entry, the widget completes without binding.
            // Otherwise bindWeather is responsible for calling onComplete.
            WeatherDataManager.fetchWeather(config.cityId) { data ->
                if (data == null || data.dailyData.isNullOrEmpty()) {
                    onComplete()
                    return@fetchWeather
                }
                // In this branch bindWeather, through loadIcon, becomes the only caller of
                // onComplete.
                bindWeather(view, data, config,onComplete)
            }
        }
    }

    /**
     * Loads the single icon whose path IconResolver.resolveIcon returns for the configured icon
     * list and the sky text. It then sets the icon and calls onComplete.
     */
    private fun loadIcon(weatherText: String, iconsPath: List<String>, view: View,onComplete: () -> Unit) {
        val iconPath = IconResolver.resolveIcon(iconsPath, weatherText)

        // These locals shadow the class's width and height, so the icon is decoded at 37 by 27 dp
        // converted to pixels, not at the widget size.
        val width = DensityUtils.dpToPx(getContext(), 37F)
        val height = DensityUtils.dpToPx(getContext(), 27F)

        val imageInfos = listOf(
            ImageInfo(
                iconPath,
                width,
                height
            ),
        )
        WidgetImageLoader.loadBitmapsWithCallback(
            context = getContext(),
            imageInfos = imageInfos,
            callback = {
                view.findViewById<ImageView>(R.id.iv_weather_icon)?.let { imageView ->
                    imageView.setImageBitmap(it[iconPath])
                }
                onComplete()
            }
        )
    }

    override fun renderJson(
        jsonString: String,
        onComplete: (Int, Long, RemoteViews?) -> Unit
    ) {
        // The parsed config is nullable here; loadBackground handles null.
        val config = JsonUtils.parseClass(jsonString, WeatherConfig::class.java)
        val view = ViewCache.getView(
            getContext(),
            InflaterKey(layoutId, width, height)
        )
        val remoteViews = RemoteViews(
            getContext().packageName,
            R.layout.cf_wallpaper_common_widget_bitmap_container
        )
        // Runs at the end of the chain, after the icon is set or after an early exit.
        loadBackground(config, view) {
            val bitmap = BitmapUtils.captureView(width, height, view, getTag())
            // When capture yields null, the RemoteViews is still reported, just without a bitmap.
            if (bitmap != null) {
                remoteViews.setImageViewBitmap(R.id.iv_widget, bitmap)
            }
            // Reports the root id, one second expressed as 1000 ms, and the container views.
            onComplete.invoke(
                R.id.widget_root,
                TimeUnit.SECONDS.toMillis(1),
                remoteViews
            )
        }

    }
}
