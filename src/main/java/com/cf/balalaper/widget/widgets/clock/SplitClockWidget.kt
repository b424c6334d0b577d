/*
 * Renders a clock widget into a bitmap. renderJson parses a TextClockConfig, gets a view for the
 * current layout and size from ViewCache, and hands it to bindConfig. bindConfig fills the view
 * once the background and border bitmaps have loaded. Text comes from the private time formatters
 * and the open week, date and lunar hooks, and onViewReady then lets subclasses adjust the view.
 * Only after that is the view captured into the RemoteViews sent to onComplete.
 */
package com.cf.balalaper.widget.widgets.clock

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import com.cf.balalaper.utils.BitmapUtils
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.InflaterKey
import com.cf.balalaper.widget.loader.LunarCalendar
import com.cf.balalaper.widget.loader.ViewCache
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.clock.config.TextClockConfig
import com.cmcm.cfwallpaper.R
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Open base for split-clock layouts. Subclasses change getLayoutId(), size or the text hooks while
 * reusing the bind and capture steps.
 */
open class SplitClockWidget(context: Context, tag: String) : BaseWidget2(context, tag) {
    /**
     * Read once on first use and shared by the rounded background request and the colour fallback.
     */
    val radius by lazy {
        context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)
    }

    /**
     * Only a dayOfHours of exactly 24 selects the 24-hour pattern. 12, 0 or any other value gives
     * 12-hour time, so 14:05 shows as "14:05" or "02:05".
     */
    private fun formatHourMinute(dayOfHours: Int): String {
        return DateUtils.getTime(
            DateUtils.getCurrentTimeMillis(),
            if (dayOfHours == 24) "HH:mm" else "hh:mm"
        )
    }
    
    private fun formatHour(dayOfHours: Int): String {
        return DateUtils.getTime(
            DateUtils.getCurrentTimeMillis(),
            if (dayOfHours == 24) "HH" else "hh"
        )
    }
    
    private fun formatMinute(): String {
        return DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "mm")
    }

    /**
     * A null config skips all loading and binding but still calls onBound, so the caller captures
     * the view untouched. Otherwise onBound runs inside the image callback, after every field is
     * set.
     */
    private fun bindConfig(config: TextClockConfig?, view: View, onBound: () -> Unit) {
        if (config == null) {
            onBound()
            return
        }
        val textColor = config.getTextColorInt()
        // Loaded once, before the async image load, and passed only to the three time fields. The
        // week, date and lunar calls pass no typeface.
        val textTypeface = WidgetTypefaceLoader.loadTypeface(getContext(), config.fontFamilyPath)
        // Only the background request carries the radius, and the border loads unrounded at the
        // same size. Results are looked up by the image path string.
        val requests = listOf(
            ImageInfo(config.backgroundImage, getWidth(), getHeight(), radius),
            ImageInfo(config.borderImage, getWidth(), getHeight()),
        )
        WidgetImageLoader.loadBitmapsWithCallback(getContext(), requests) { bitmaps ->
            setImageWithRoundedFallback(
                view.findViewById(R.id.iv_bg),
                bitmaps[config.backgroundImage],
                config.getBackgroundColorInt(),
                radius.toFloat()
            )
            setImageBitmap(view.findViewById(R.id.iv_frame), bitmaps[config.borderImage])

            setTextView(view.findViewById(R.id.tv_time_hour), formatHour(config.dayOfHours), textColor, textTypeface)
            setTextView(view.findViewById(R.id.tv_time_minute), formatMinute(), textColor, textTypeface)
            setTextView(view.findViewById(R.id.tv_time), formatHourMinute(config.dayOfHours), textColor, textTypeface)
            setTextView(view.findViewById(R.id.tv_week), getWeekText(), textColor)
            setTextView(view.findViewById(R.id.tv_date), getDateText(), textColor)
            setTextView(view.findViewById(R.id.tv_calendar), getChineseDate(), textColor)

            // The hook runs before onBound, so anything a subclass changes is included in the
            // capture.
            onViewReady(view, textColor)
            onBound()
        }
    }

    open fun getChineseDate(): String {
        // The result is the lunar month, then the character 月, then the lunar day, all for the
        // current date.
        return LunarCalendar.fromDate(Date()).let { lunar ->
            "${lunar.month}月${lunar.day}"
        }
    }

    open fun getDateText(): String {
        return DateUtils.getStringNow("yyyy-MM-dd")
    }

    open fun getWeekText(): String {
        return DateUtils.currentTime().getChineseWeekday()
    }

    open fun onViewReady(parent: View, textColor: Int) {}

    open fun getLayoutId(): Int = R.layout.cf_wallpaper_small_text_clock_type8_widget_layout


    /**
     * The RemoteViews holds only a bitmap of the bound view. If captureView returns null, the
     * image stays unset but onComplete is still called. The Long argument is three seconds in
     * milliseconds.
     */
    override fun renderJson(jsonString: String, onComplete: (Int, Long, RemoteViews?) -> Unit) {
        val config = JsonUtils.parseClass(jsonString, TextClockConfig::class.java)
        val container = ViewCache.getView(getContext(), InflaterKey(getLayoutId(), getWidth(), getHeight()))
        val rv = RemoteViews(getContext().packageName, R.layout.cf_wallpaper_common_widget_bitmap_container)
        bindConfig(config, container){
            BitmapUtils.captureView(getWidth(), getHeight(), container, getTag())?.let { bmp ->
                rv.setImageViewBitmap(R.id.iv_widget, bmp)
            }
            onComplete(R.id.widget_root, TimeUnit.SECONDS.toMillis(3) , rv)
        }
    }

    /**
     * Width and height read the same dimension, so the default capture is square. Subclasses can
     * override either one.
     */
    open fun getWidth(): Int = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    open fun getHeight(): Int = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
}
