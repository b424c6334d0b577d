/*
 * Renders a clock-and-weather card off screen. It fills a cached view with place, time, date,
 * weekday and lunar date, then adds weather once a fetch returns. It captures that view as a
 * bitmap inside a bitmap-container RemoteViews and passes it to the caller. The view is used
 * before the weather callback and again inside it, so the capture always happens after all text is
 * set.
 */
package com.cf.balalaper.widget.widgets.shortcut.applet

import android.content.Context
import android.widget.RemoteViews
import android.widget.TextView
import com.cf.balalaper.utils.BitmapUtils
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.widget.loader.InflaterKey
import com.cf.balalaper.widget.loader.LunarCalendar
import com.cf.balalaper.widget.loader.ViewCache
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.shortcut.model.AppletConfig
import com.cf.balalaper.widget.widgets.weather.data.WeatherDataManager
import com.cmcm.cfwallpaper.R
import java.util.Date
import java.util.concurrent.TimeUnit

class WeatherClockApplet(context: Context, tag: String) : BaseWidget2(context, tag) {

    private fun getWidgetWidth(): Int =
        getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)

    private fun getWidgetHeight(): Int =
        getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)

    // 24 selects the 24-hour clock, anything else the 12-hour clock
    private fun formatTime(i: Int): String {
        return if (i == 24) {
            // For example, at 14:05 the "HH:mm" pattern gives "14:05" and "hh:mm" gives "02:05",
            // with no AM/PM marker.
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "HH:mm")
        } else {
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "hh:mm")
        }
    }

    private fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_health_code_medium_type4_sub
    }

    override fun renderJson(
        jsonString: String,
        onComplete: (viewId: Int, duration: Long, remoteViews: RemoteViews?) -> Unit
    ) {
        // If the JSON cannot be parsed into a config, the method returns at once and onComplete is
        // never called.
        val config = JsonUtils.parseClass(jsonString, AppletConfig::class.java) ?: return
        val typeface = WidgetTypefaceLoader.loadTypeface(getContext(), config.fontFamilyPath)
        // The view is fetched from ViewCache under a key built from the layout id and the pixel
        // width and height, which are also the capture size.
        val view = ViewCache.getView(
            getContext(),
            InflaterKey(getLayoutId(), getWidgetWidth(), getWidgetHeight())
        )
        view.findViewById<TextView>(R.id.location_text).run {
            setTextView(
                this,
                config.district,
                config.parseTextColor()
            )
        }
        view.findViewById<TextView>(R.id.time_text).run {
            setTextView(
                this,
                formatTime(config.dayOfHours),
                config.parseTextColor(),
                typeface
            )
        }
        view.findViewById<TextView>(R.id.date_text).run {
            setTextView(
                this,
                DateUtils.getStringNow("MM/dd"),
                config.parseTextColor()
            )
        }
        view.findViewById<TextView>(R.id.weekday_text).run {
            setTextView(
                this,
                DateUtils.currentTime().getChineseWeekday(),
                config.parseTextColor()
            )
        }
        // The lunar text is the lunar month and day joined by a fixed character, taken from the
        // current date.
        LunarCalendar.fromDate(Date()).run {
            setTextView(
                view.findViewById(R.id.lunar_calendar_text),
                "${month}月${day}",
                config.parseTextColor()
            )
        }

        // Capture and onComplete run in this callback even when weather is null or has no daily
        // data. In that case the weather and temperature fields keep whatever text the view
        // already held.
        WeatherDataManager.fetchWeather(config.cityId) { weather ->
            weather?.takeIf { !it.dailyData.isNullOrEmpty() }?.run {
                // Only the first daily entry supplies the sky condition.
                val item = dailyData[0]
                view.findViewById<TextView>(R.id.weather_text).run {
                    setTextView(
                        this,
                        item.daySkyCon,
                        config.parseTextColor()
                    )
                }
                view.findViewById<TextView>(R.id.temperature_text).run {
                    setTextView(
                        this,
                        "${temp.toInt()}°C",
                        config.parseTextColor()
                    )
                }
            }
            // The widget shows a static bitmap snapshot rather than live text views, so the time
            // only changes when renderJson runs again.
            val remoteViews = RemoteViews(
                getContext().packageName,
                R.layout.cf_wallpaper_common_widget_bitmap_container
            )
            remoteViews.setImageViewBitmap(
                R.id.iv_widget,
                BitmapUtils.captureView(
                    getWidgetWidth(),
                    getWidgetHeight(),
                    view = view,
                    tag = getTag()
                )
            )
            // The duration passed is one second, that is 1000 ms, reported against the widget_root
            // view id.
            onComplete(
                R.id.widget_root, TimeUnit.SECONDS.toMillis(1),
                remoteViews
            )
        }
    }


}
