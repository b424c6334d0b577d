/*
 * Renders a small square weather widget as one bitmap inside a RemoteViews container. renderJson
 * parses the config, gets a view for the layout from ViewCache, and hands it to loadBackground.
 * loadBackground loads three images and applies them, then fetches weather for the configured city
 * and, when data arrives, calls bindWeather to fill in the temperature digits, sky text and city.
 * Every path through loadBackground ends in the onComplete from renderJson, which captures the
 * view into a bitmap and reports it.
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
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.InflaterKey
import com.cf.balalaper.widget.loader.ViewCache
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.weather.data.WeatherConfig
import com.cf.balalaper.widget.widgets.weather.data.WeatherData
import com.cf.balalaper.widget.widgets.weather.data.WeatherDataManager
import com.cmcm.cfwallpaper.R
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class WeatherType6Widget(
    context: Context,
    tag: String
) : BaseWidget2(context, tag) {

    /**
     * Computed once, on first use, and shared by the rounded template and background images and by
     * the PaintDrawable fallback.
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
        get() = R.layout.cf_wallpaper_weather_small_type6

    companion object

    /**
     * Reads dailyData[0], so callers must pass data with at least one daily entry, as
     * loadBackground checks.
     */
    private fun bindWeather(view: View, weather: WeatherData, config: WeatherConfig) {
        val typeface = WidgetTypefaceLoader.loadTypeface(getContext(), config.fontFamilyPath)
        // toInt truncates toward zero, so 23.7 becomes 23 and -5.6 becomes -5.
        val temp = weather.temp.toInt()
        // Below zero the sign stays on the tens digit only, and a lone "-" stands in for it
        // when there is no tens digit.
        val high = if (temp <= -10 || temp >= 0) "${temp / 10}" else "-"
        // abs is needed because Kotlin's % keeps the dividend's sign: for -12, high is "-1" and
        // -12 % 10 is -2, shown as 2. For 23, high is "2" and low is 3.
        val low = abs(temp % 10)
        view.findViewById<TextView>(R.id.tv_temp_high)?.let {
            it.text = "$high"
            it.typeface = typeface
            it.setTextColor(config.fontColorInt)
        }

        view.findViewById<TextView>(R.id.tv_temp_low)?.let {
            it.text = "$low"
            it.typeface = typeface
            it.setTextColor(config.fontColorInt)
        }

        // Index 0 is today.
        val daily = weather.dailyData[0]
        view.findViewById<TextView>(R.id.tv_temp_text)?.let {
            // Puts one character per line so the text stacks vertically, e.g. "ABC" becomes
            // "A\nB\nC". No typeface or color is set here, so the layout's values apply.
            val text = daily.daySkyCon.toCharArray().joinToString("\n")
            it.text = text
        }
        // The shadow and name views get the same city and typeface but no color, so their colors
        // come from the layout.
        view.findViewById<TextView>(R.id.tv_location_shadow)?.let {
            it.typeface = typeface
            it.text = config.city
        }

        view.findViewById<TextView>(R.id.tv_location_name)?.let {
            it.typeface = typeface
            it.text = config.city
        }
    }

    /**
     * A null config skips images and weather but still calls onComplete, so renderJson still
     * captures and reports the view.
     */
    private fun loadBackground(config: WeatherConfig?, view: View, onComplete: () -> Unit) {
        if (config == null) {
            onComplete()
            return
        }
        // The returned bitmap map is looked up by the same path strings given here.
        val imageInfos = listOf(
            ImageInfo(
                "template8/widget_weather_type6_bg.png",
                width,
                height,
                radius = radius
            ),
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
            // 样式背景图
            view.findViewById<ImageView>(R.id.iv_style_bg)?.let {
                // The fixed asset path must match the ImageInfo entry exactly to find its bitmap.
                it.setImageBitmap(bitmaps["template8/widget_weather_type6_bg.png"])
            }

            // 有背景图用背景图，否则用纯色圆角背景
            view.findViewById<ImageView>(R.id.iv_bg)?.let {
                // An empty backgroundImage falls back to a solid color rounded by radius. Clearing
                // the image bitmap keeps nothing drawn over that color.
                if (!TextUtils.isEmpty(config.backgroundImage)) {
                    it.setImageBitmap(bitmaps[config.backgroundImage])
                    // Removes any color drawable so it does not show behind the image.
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

            // Weather is fetched only after the images are applied. If data is null or has no daily
            // entry, the widget is still captured, with backgrounds only.
            WeatherDataManager.fetchWeather(config.cityId) { data ->
                if (data == null || data.dailyData.isNullOrEmpty()) {
                    onComplete()
                    return@fetchWeather
                }
                bindWeather(view, data, config)
                onComplete()
            }
        }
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
        // Runs after images and weather have been applied, or right away when config is null.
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
