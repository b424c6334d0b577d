/*
 * Renders a large panel with the date, the time, the current temperature, today's and tomorrow's
 * temperature ranges and weather icons, a second photo slot and a lunar date line, by overriding
 * hooks of WeatherWidget. Each hook writes text or bitmaps into views of the panel8 large layout,
 * using the textColor and typeface it inherits. bindWeatherIcon loads both icon bitmaps through
 * WidgetImageLoader and calls finishRender only from inside the loader callback. The lunar date is
 * written in bindLayers, after the base layer binding has run.
 */
package com.cf.balalaper.widget.widgets.panel

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.DensityUtils
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.LunarCalendar
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.widgets.layer.model.PanelCommonConfig
import com.cf.balalaper.widget.widgets.weather.data.DateIndex
import com.cf.balalaper.widget.widgets.weather.data.IconResolver
import com.cf.balalaper.widget.widgets.weather.data.WeatherData
import com.cmcm.cfwallpaper.R
import java.util.Date

class ChineseDatePanel(
    context: Context,
    tag: String
) : WeatherWidget(context, tag) {

    override fun getPanelLayoutId(): Int =
        R.layout.cf_wallpaper_panel8_large_layout

    /**
     * The pattern gives two-digit month and day, each followed by its Chinese unit character, and
     * no year.
     */
    override fun bindDate(layout: View, config: PanelCommonConfig) {
        layout.findViewById<TextView>(R.id.tv_date)
            .setTextView(DateUtils.getStringNow("MM月dd日"), textColor, typeface)
    }

    /**
     * dayOfHours equal to 24 selects "HH:mm", so 14:30 stays 14:30; any other value selects
     * "hh:mm", which shows 02:30 with no AM/PM marker.
     */
    override fun bindTime(layout: View, config: PanelCommonConfig) {
        layout.findViewById<TextView>(R.id.tv_time).setTextView(
            DateUtils.getStringNow(if (config.dayOfHours == 24) "HH:mm" else "hh:mm"),
            textColor,
            typeface
        )
    }

    /**
     * The two tip labels get null text, together with the panel's color and typeface.
     */
    override fun bindTemperature(weatherData: WeatherData, layout: View) {
        layout.findViewById<TextView>(R.id.tv_today_tip).setTextView(
            null,
            textColor,
            typeface
        )
        layout.findViewById<TextView>(R.id.tv_tomorrow_tip).setTextView(
            null,
            textColor,
            typeface
        )


        // Entries are looked up by DateIndex ordinal, so dailyData must have an entry at
        // TOMORROW's ordinal; otherwise the lookup below throws.
        val today = weatherData.dailyData[DateIndex.TODAY.ordinal]

        // toInt truncates toward zero, so a temperature of 23.7 shows as "23°C" and -0.5 shows as
        // "0°C".
        layout.findViewById<TextView>(R.id.tv_temp).setTextView(
            "${weatherData.temp.toInt()}°C",
            textColor,
            typeface
        )
        layout.findViewById<TextView>(R.id.tv_weather_name).setTextView(
            today.daySkyCon,
            textColor,
            typeface
        )
        // The minimum comes first, as in "18/26°C"; both values are truncated in the same way as
        // the current temperature.
        layout.findViewById<TextView>(R.id.tv_today_temp_range).setTextView(
            "${today.tempMin.toInt()}/${today.tempMax.toInt()}°C",
            textColor,
            typeface
        )

        val tomorrow = weatherData.dailyData[DateIndex.TOMORROW.ordinal]
        layout.findViewById<TextView>(R.id.tv_tomorrow_temp_range).setTextView(
            "${tomorrow.tempMin.toInt()}/${tomorrow.tempMax.toInt()}°C",
            textColor,
            typeface
        )
    }

    override fun bindPhoto(
        layout: View,
        config: PanelCommonConfig,
        data: Map<String, Bitmap?>
    ) {
        // The base binding runs first, then this panel also fills iv_photo2 from the second photo
        // item.
        super.bindPhoto(layout, config, data)
        // A null list returns early, and a list with fewer than two items leaves iv_photo2
        // unchanged; a path with no entry in data passes a null bitmap.
        val photoItemList = config.photoItemList ?: return
        if (photoItemList.size >= 2) {
            setImageBitmapWithTint(layout.findViewById<ImageView>(R.id.iv_photo2), data[photoItemList[1].photoPath])
        }
    }

    override fun bindWeatherIcon(
        layout: View,
        weatherData: WeatherData,
        iconPathList: List<String>,
        finishRender: () -> Unit
    ) {
        val today = weatherData.dailyData[DateIndex.TODAY.ordinal]
        val tomorrow = weatherData.dailyData[DateIndex.TOMORROW.ordinal]

        // Both icons are chosen from the daytime sky condition of their day.
        val todayIconPath = IconResolver.resolveIcon(iconPathList, today.daySkyCon)
        val tomorrowIconPath = IconResolver.resolveIcon(iconPathList, tomorrow.daySkyCon)

        // The icon size is 36dp converted to pixels, and it is used for both width and height.
        val size = DensityUtils.dpToPx(getContext(), 36f)

        val imageInfoList = listOf(
            ImageInfo(todayIconPath, size, size),
            ImageInfo(tomorrowIconPath, size, size)
        )

        // The callback map is keyed by icon path, so today's bitmap fills both iv_weather and
        // iv_today_weather; finishRender runs only after all three images are set, so callers see
        // completion only once the loader responds.
        WidgetImageLoader.loadBitmapsWithCallback(getContext(), imageInfoList) { data ->
            setImageBitmapWithTint(layout.findViewById<ImageView>(R.id.iv_weather), data[todayIconPath]
            )

            setImageBitmapWithTint(layout.findViewById<ImageView>(R.id.iv_today_weather), data[todayIconPath]
            )

            setImageBitmapWithTint(layout.findViewById<ImageView>(R.id.iv_tomorrow_weather), data[tomorrowIconPath]
            )

            finishRender()
        }
    }


    override fun bindLayers(
        layout: View,
        layerBitmapMap: Map<String, Bitmap?>,
        config: PanelCommonConfig
    ) {
        // The base layers are bound before the lunar date text is written.
        super.bindLayers(layout, layerBitmapMap, config)
        renderChineseDate(layout, config)
    }

    private fun renderChineseDate(layout: View, config: PanelCommonConfig) {
        // The lunar date is computed from the current time on each bind; the text joins year,
        // month and day, adding 年 and 月 but no suffix after the day.
        val calendar = LunarCalendar.fromDate(Date())
        val text = "${calendar.year}年${calendar.month}月${calendar.day}"
        layout.findViewById<TextView>(R.id.tv_date_cn).setTextView(
            text,
            textColor,
            typeface
        )

    }
}
