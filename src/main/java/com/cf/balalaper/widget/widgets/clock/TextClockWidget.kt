/*
 * Renders a small text clock with seconds, a date and a seven-day strip as a bitmap inside
 * RemoteViews. Subclasses can change the layout, size and today index through the open members.
 * renderJson parses the config and takes a cached view. bindContent stores the colour and
 * typefaces in protected fields and loads the background and border images. In the image callback
 * it fills the text, highlights today and then lets renderJson capture the view.
 */
package com.cf.balalaper.widget.widgets.clock

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import com.cf.balalaper.utils.BitmapUtils
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.InflaterKey
import com.cf.balalaper.widget.loader.ViewCache
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.clock.config.TextClockConfig
import com.cmcm.cfwallpaper.R
import java.util.concurrent.TimeUnit

open class TextClockWidget(context: Context, tag: String) : BaseWidget2(context, tag) {
    private val radius = context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)
    private val innerRadius = context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_inner_radius)

    /**
     * These hold their defaults until a non-null config is bound, and each such bind overwrites
     * them.
     */
    protected var textColor: Int = Color.BLACK
    protected var timeTypeface: Typeface = Typeface.DEFAULT
    protected var dateTypeface: Typeface = Typeface.DEFAULT
    open fun getWidgetWidth() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)
    open fun getWidgetHeight() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    open fun getLayoutId(): Int = R.layout.cf_wallpaper_text_clock_small_type14
    /**
     * This index selects from the seven-entry list in highlightToday, so it must be in 0..6 or
     * removeAt throws.
     */
    open val todayIndex: Int
        get() {
            return DateUtils.currentTime().getWeekDay()
        }

    private fun formatTime(hour: Int): String {
        return if (hour == 24) {
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "HH:mm:ss")
        } else {
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "hh:mm:ss")
        }
    }

    private val datePattern: String get() = DateUtils.getStringNow("yyyy-MM-dd")
    open val TextClockConfig.alphaTextColor: Int
        get() {
            // Keeps the RGB of the text colour and forces the alpha to 0x7F, so 0xFF112233 becomes
            // 0x7F112233.
            val alphaColor = 0x7F shl 24 or (getTextColorInt() and 0x00FFFFFF)
            return alphaColor
        }

    private fun highlightToday(view: View, config: TextClockConfig) {
        // The list starts with day_6, so index 0 maps to tv_week_day_6 and index k from 1 to 6
        // maps to tv_week_day_{k-1}. For example, a todayIndex of 3 picks tv_week_day_2.
        val weekDays = mutableListOf<Int>(
            R.id.tv_week_day_6, R.id.tv_week_day_0,
            R.id.tv_week_day_1, R.id.tv_week_day_2,
            R.id.tv_week_day_3, R.id.tv_week_day_4,
            R.id.tv_week_day_5
        )

        // Removing today's id leaves the six other days, which are dimmed below.
        val todayId = weekDays.removeAt(todayIndex)
        val todayWeekDayViews = ArrayList<TextView>()
        for (weekDay in weekDays) {
            // There is no null check, so every layout used here must contain all seven week-day
            // ids.
            todayWeekDayViews.add(view.findViewById(weekDay))
        }
        for (todayWeekDayView in todayWeekDayViews) {
            todayWeekDayView.setTextColor(config.alphaTextColor)
        }

        view.findViewById<TextView>(todayId)?.apply {
            // Only today's view gets the bold typeface and the full text colour.
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(config.getTextColorInt())
        }
    }

    private fun bindContent(config: TextClockConfig?, view: View, callback: () -> Unit) {
        // A null config returns at once, but the callback still runs so the caller captures and
        // reports the view.
        if (config == null) {
            callback()
            return
        }
        config?.let {
            textColor = it.getTextColorInt()
            timeTypeface = WidgetTypefaceLoader.loadTypeface(getContext(), it.fontFamilyPath)
            dateTypeface = WidgetTypefaceLoader.loadTypeface(getContext(), it.fontFamilyDefaultPath)

            //load bitmap
            val imageConfigs = listOf(
                ImageInfo(it.backgroundImage, getWidgetWidth(), getWidgetHeight(), radius),
                ImageInfo(it.borderImage, getWidgetWidth(), getWidgetHeight()),
            )

            WidgetImageLoader.loadBitmapsWithCallback(
                getContext(), imageConfigs
            ) { images ->
                //是否有背景
                setImageWithRoundedFallback(
                    view.findViewById(R.id.iv_bg),
                    images[it.backgroundImage],
                    it.getBackgroundColorInt(),
                    radius.toFloat()
                )

                val ivFrame: ImageView? = view.findViewById(R.id.iv_frame)
                setImageBitmap(ivFrame, images.get(it.borderImage))
                // The time includes seconds. An hour value of 24 gives 24-hour text; any other
                // value gives 12-hour text.
                setTextView(view.findViewById(R.id.tv_time), formatTime(it.dayOfHours), textColor, timeTypeface)
                // datePattern reads the current date as yyyy-MM-dd each time it is accessed.
                setTextView(view.findViewById(R.id.tv_date), datePattern, textColor, dateTypeface)
                highlightToday(view, it)
                callback()
            }
        }
    }

    override fun renderJson(jsonString: String, onComplete: (Int, Long, RemoteViews?) -> Unit) {
        val config: TextClockConfig? = JsonUtils.parseClass(jsonString, TextClockConfig::class.java)
        val clockView = ViewCache.getView(getContext(), InflaterKey(getLayoutId(), getWidgetWidth(), getWidgetHeight()))
        // Created before binding and captured by the lambda, which fills it after the images load.
        val remoteViews = RemoteViews(getContext().packageName, R.layout.cf_wallpaper_common_widget_bitmap_container)
        bindContent(config, clockView) {
            BitmapUtils.captureView(getWidgetWidth(), getWidgetHeight(), clockView, getTag())
                ?.let { remoteViews.setImageViewBitmap(R.id.iv_widget, it) }
            // One second converted to milliseconds, which is 1000.
            onComplete(R.id.widget_root, TimeUnit.SECONDS.toMillis(1), remoteViews)
        }
    }
}
