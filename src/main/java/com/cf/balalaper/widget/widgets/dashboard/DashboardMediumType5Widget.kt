/*
 * Renders a medium dashboard card with a clock, seconds, AM/PM, weekday, date, battery and
 * weather. The chain starts in bindConfig. It stores the font colour and typeface, then loads the
 * background and frame bitmaps. In that load's callback it fills the clock and battery texts and
 * fetches weather. The weather result goes to bindWeather, which fills the weather texts and loads
 * the condition icon. The caller's callback fires once, either at the end of this chain or at one
 * of its early exits.
 */
package com.cf.balalaper.widget.widgets.dashboard

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.DensityUtils
import com.cf.balalaper.utils.DeviceInfo
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cf.balalaper.widget.widgets.dashboard.config.DashboardCommonConfig
import com.cf.balalaper.widget.widgets.weather.data.IconResolver
import com.cf.balalaper.widget.widgets.weather.data.WeatherData
import com.cf.balalaper.widget.widgets.weather.data.WeatherDataManager
import com.cmcm.cfwallpaper.R

class DashboardMediumType5Widget(context: Context, tag: String) :
    RobotClockWidget(context, tag) {

    /**
     * Corner radius in pixels, read from resources on first use and then cached. The radius getter
     * returns this cached value for both the background image and its fallback.
     */
    private val mRadius by lazy {
        context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)
    }

    override val radius: Int get() = mRadius

    override val layoutId: Int get() {
        return R.layout.cf_wallpaper_dashboard_medium_type5
    }

    /**
     * Width and height come from the common middle-widget dimensions and are used as the target
     * size of the background and frame bitmaps.
     */
    override val width: Int get() {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }

    override val height: Int get() {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }

    /**
     * Fills the temperature, condition, range and humidity texts, then loads the condition icon.
     * It relies on textColor and typeface, which bindConfig sets before calling it.
     */
    private fun bindWeather(
        layout: View,
        commonConfig: DashboardCommonConfig,
        weatherData: WeatherData?,
        callback: () -> Unit
    ) {
        // With no weather data, or no daily entry, nothing is drawn, but the caller is still told
        // rendering is done.
        if (weatherData == null || weatherData.dailyData.isNullOrEmpty()) {
            callback.invoke()
            return
        }
        weatherData?.let {
            // The first daily entry is taken as today.
            val today = it.dailyData[0]
            // toInt truncates toward zero, so 23.7 shows "23°C" and -3.7 shows "-3°C".
            setTextView(
                layout.findViewById<TextView>(R.id.tv_weather_temp),
                "${it.temp.toInt()}°C",
                textColor,
                typeface
            )

            setTextView(
                layout.findViewById<TextView>(R.id.tv_weather_name),
                today.daySkyCon,
                textColor,
                typeface
            )

            // Shown as max/min, so 28.4 and 19.9 give "28°C/19°C".
            setTextView(
                layout.findViewById<TextView>(R.id.tv_weather_temp_range),
                "${today.tempMax.toInt()}°C/${today.tempMin.toInt()}°C",
                textColor,
                typeface
            )
            // Humidity is treated as a fraction, scaled by 100 and truncated, so 0.655 gives
            // "65%".
            setTextView(
                layout.findViewById<TextView>(R.id.tv_shidu),
                "${(it.humidity * 100).toInt()}%",
                textColor,
                typeface
            )
            // The icon is chosen from the configured icon set by the same sky-condition text shown
            // above, and its path is also the key for the bitmap lookup below.
            val iconPath = IconResolver.resolveIcon(commonConfig.getWeatherIcons(), today.daySkyCon)
            // The icon is requested as a 22dp square converted to pixels.
            val iconSize = DensityUtils.dpToPx(getContext(), 22f)
            val imageInfoList = listOf(
                ImageInfo(
                    path = iconPath,
                    width = iconSize,
                    height = iconSize,
                ),
            )
            // Completion is signalled only here, after the icon is applied, so the caller waits
            // for this second image load.
            WidgetImageLoader.loadBitmapsWithCallback(getContext(), imageInfoList) { bitmapMap ->
                setImageBitmapWithTint(
                    layout.findViewById<ImageView>(R.id.iv_weather_icon),
                    bitmapMap[iconPath]
                )
                callback.invoke()
            }

        }

    }

    /**
     * A null config skips all rendering but still invokes callback, so the caller is not left
     * waiting.
     */
    override fun bindConfig(
        commonConfig: DashboardCommonConfig?,
        layout: View,
        callback: () -> Unit,
    ) {
        if (commonConfig == null) {
            callback.invoke()
            return
        }
        // Colour and typeface are stored on the widget before any asynchronous work, because both
        // the image callback and bindWeather read them.
        textColor = commonConfig.getFontColorInt()
        typeface = (WidgetTypefaceLoader.loadTypeface(getContext(), commonConfig.getFontFamilyPath()))
        val bgRes = commonConfig.getBackgroundImage()
        val frameRes = commonConfig.getBorderImage()
        // Both bitmaps are sized to the widget, and only the background entry carries the corner
        // radius.
        val imageInfoList = listOf(
            ImageInfo(
                path = bgRes,
                height = height,
                width = width,
                radius = radius
            ),
            ImageInfo(path = frameRes, height = height, width = width),
        )
        // Results are keyed by path, so each view looks its bitmap up with the same path used in
        // its ImageInfo.
        WidgetImageLoader.loadBitmapsWithCallback(getContext(), imageInfoList) { bitmapMap ->
            setImageWithRoundedFallback(
                layout.findViewById<ImageView>(R.id.iv_bg),
                bitmapMap[bgRes],
                commonConfig.getBackgroundColorInt(),
                radius.toFloat()
            )
            setImageBitmap(layout.findViewById<ImageView>(R.id.iv_frame), bitmapMap[frameRes])
            setTextView(
                layout.findViewById<TextView>(R.id.tv_time),
                getHourText(commonConfig.getDayOfHours()),
                textColor,
                typeface
            )
            setTextView(
                layout.findViewById<TextView>(R.id.tv_time_second),
                getSecondText(),
                textColor,
                typeface
            )
            setTextView(
                layout.findViewById<TextView>(R.id.tv_am_pm),
                getAmPmText(),
                textColor,
                typeface
            )
            setTextView(
                layout.findViewById<TextView>(R.id.tv_week),
                getWeekText(),
                textColor,
                typeface
            )
            setTextView(
                layout.findViewById<TextView>(R.id.tv_date),
                getDateText(),
                textColor,
                typeface
            )
            setTextView(
                layout.findViewById<TextView>(R.id.tv_charge),
                "${DeviceInfo.batteryLevel}%",
                textColor,
                typeface
            )
            // Weather is fetched only after the clock and battery texts are set. The outer
            // callback is passed into bindWeather, so it fires after weather rendering or after
            // bindWeather's early exit.
            WeatherDataManager.fetchWeather(commonConfig.getCityId()) {
                bindWeather(layout, commonConfig, it) { callback.invoke() }
            }
        }
    }

    /**
     * Only 24 selects the 24-hour pattern. At 15:07, 24 gives "15:07", and any other value, such
     * as 12, gives "03:07".
     */
    private fun getHourText(dayOfHours: Int): String {
        return DateUtils.getTime(
            DateUtils.getCurrentTimeMillis(),
            if (dayOfHours == 24) "HH:mm" else "hh:mm"
        )
    }

    private fun getSecondText(): String {
        return DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "ss")
    }

    /**
     * This reads the 24-hour field whatever dayOfHours is, so tv_am_pm is filled even in 24-hour
     * mode.
     */
    private fun getAmPmText(): String {
        val hour = DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "HH").toInt()
        // Hours 00-11 are AM, 12-23 are PM
        return if (hour < 12) "AM" else "PM"

    }

    private fun getWeekText(): String {
        return DateUtils.currentTime().getChineseWeekday()
    }

    /**
     * Pattern gives a four-digit year followed by zero-padded month and day, separated by hyphens.
     */
    private fun getDateText(): String {
        return DateUtils.getStringNow("yyyy-MM-dd")
    }
}
