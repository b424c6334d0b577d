/*
 * Renders a weather tile from a JSON config: it parses the config, fills a cached view with
 * district and weather text, draws that view into a bitmap and hands the bitmap to the caller
 * inside RemoteViews. Weather arrives through a callback, so onComplete runs only from inside that
 * callback.
 */
package com.cf.balalaper.widget.widgets.shortcut.applet

import android.content.Context
import android.widget.RemoteViews
import com.cf.balalaper.utils.BitmapUtils
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.widget.loader.InflaterKey
import com.cf.balalaper.widget.loader.ViewCache
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.shortcut.model.AppletConfig
import com.cf.balalaper.widget.widgets.weather.data.WeatherData
import com.cf.balalaper.widget.widgets.weather.data.WeatherDataManager
import com.cmcm.cfwallpaper.R
import java.util.concurrent.TimeUnit

/**
 *  天气小程序: 地点 + 天气 + 当前温度 + 温度范围
 */
class WeatherAppletWidget(context: Context, tag: String) : BaseWidget2(context, tag) {

    /**
     * Recomputed on each read; the same width and height size both the cached view key and the
     * bitmap capture, so the bitmap matches the view.
     */
    private val widthPx get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)

    private val heightPx get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)

    private val layoutId get() = R.layout.cf_wallpaper_health_code_medium_type3_sub


    override fun renderJson(
        jsonString: String,
        onComplete: (viewId: Int, repeatTime: Long, remoteViews: RemoteViews?) -> Unit
    ) {
        // If the JSON does not parse, the method returns without ever calling onComplete.
        val config = JsonUtils.parseClass(jsonString, AppletConfig::class.java) ?: return

        val fontTypeface = WidgetTypefaceLoader.loadTypeface(getContext(), config.fontFamilyPath)

        // Obtained from ViewCache under a key built from layout and pixel size.
        val contentView =
            ViewCache.getView(getContext(), InflaterKey(layoutId = layoutId, width = widthPx, height = heightPx))

        setTextView(contentView.findViewById(R.id.location),config.district, config.parseTextColor())

        // A null weather, or one with no daily entry, leaves the three weather text views
        // untouched, but the bitmap is still captured and delivered.
        WeatherDataManager.fetchWeather(config.cityId) { weather: WeatherData? ->
            if (weather != null && !weather.dailyData.isNullOrEmpty()) {
                // Index 0 is taken as today.
                val dailyData = weather.dailyData[0]
                setTextView(contentView.findViewById(R.id.weather_text),dailyData.daySkyCon,config.parseTextColor())
                // toInt truncates toward zero, so 23.7 becomes "23°C" and -0.5 becomes "0°C".
                setTextView(contentView.findViewById(R.id.temperature_text),weather.temp.toInt().toString() + "°C", config.parseTextColor(),fontTypeface)
                // Both ends are truncated: min 18.4 and max 26.9 give "18/26°C".
                setTextView(contentView.findViewById(R.id.temperature_range_text),"${dailyData.tempMin.toInt()}/${dailyData.tempMax.toInt()}°C", config.parseTextColor(),fontTypeface)
            }
            // Only the captured bitmap goes into RemoteViews, set on the single image view of the
            // container layout.
            val realRemoteViews = RemoteViews(
                getContext().packageName,
                R.layout.cf_wallpaper_common_widget_bitmap_container
            ).apply {
                setImageViewBitmap(
                    R.id.iv_widget,
                    BitmapUtils.captureView(widthPx, heightPx, contentView, getTag())
                )
            }
            // Reports widget_root with a repeat time of one second, 1000 ms.
            onComplete(R.id.widget_root, TimeUnit.SECONDS.toMillis(1), realRemoteViews)
        }
    }

}
