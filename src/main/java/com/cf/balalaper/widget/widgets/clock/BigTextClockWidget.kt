/*
 * Renders a middle-sized text clock as a bitmap inside RemoteViews. renderJson parses the JSON
 * into a TextClockConfig and gets an inflated layout from ViewCache at the widget size.
 * bindContent fills the time, weekday and month-day text, then loads the background and border
 * images through a callback. Only when that callback finishes, or at once for a null config, does
 * the completion lambda capture the view and hand the RemoteViews on.
 */
package com.cf.balalaper.widget.widgets.clock

import android.content.Context
import android.graphics.drawable.PaintDrawable
import android.text.TextUtils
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

class BigTextClockWidget(context: Context, tag: String) : BaseWidget2(context, tag) {

    val widgetWidth = context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    val widgetHeight = context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    val cornerRadius = context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_widget_radius)

    /**
     * An hour value of 24 selects the 24-hour pattern. Any other value, including 12, gives
     * 12-hour text with no AM/PM marker, so 15:07 shows as "03:07".
     */
    private fun formatTime(hour: Int): String {
        return if (hour == 24) {
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "HH:mm")
        } else {
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "hh:mm")
        }
    }

    private fun bindContent(config: TextClockConfig?, view: View, onComplete: () -> Unit) {
        // The weekday and date text both come from this one value, while the time text reads the
        // clock again through formatTime.
        val timeInfo = DateUtils.currentTime()
        // With a null config nothing is bound, but onComplete still runs, so renderJson reports
        // the view as it stands.
        config?.let {
            val textColor = it.getTextColorInt()
            val timeTypeface = WidgetTypefaceLoader.loadTypeface(getContext(), it.fontFamilyPath)
            val weekDayTypeface = WidgetTypefaceLoader.loadTypeface(getContext(), it.fontFamilyDefaultPath)
            view.findViewById<TextView>(R.id.tv_time)?.apply {
                text = formatTime(it.dayOfHours)
                typeface = timeTypeface
                setTextColor(textColor)
            }
            view.findViewById<TextView>(R.id.tv_week)?.apply {
                text = timeInfo.getEnglishWeekday()
                typeface = weekDayTypeface
                setTextColor(textColor)
            }
            view.findViewById<TextView>(R.id.tv_date)?.apply {
                // Month and day are zero-padded to two digits, so month 3 and day 7 give "03-07".
                text = String.format("%02d-%02d", timeInfo.getMonth(), timeInfo.getMonthDay())
                typeface = timeTypeface
                setTextColor(textColor)
            }

            // Only the background is requested with the corner radius. In the callback, results
            // are looked up in the map by these same path strings.
            val imageConfigs = listOf(
                ImageInfo(it.backgroundImage, widgetWidth, widgetHeight, cornerRadius),
                ImageInfo(it.borderImage, widgetWidth, widgetHeight)
            )
            WidgetImageLoader.loadBitmapsWithCallback(getContext(), imageConfigs) { images ->
                view.findViewById<ImageView>(R.id.iv_bg)?.let { ivBg ->
                    if (!TextUtils.isEmpty(it.backgroundImage)) {
                        ivBg.setImageBitmap(images[it.backgroundImage])
                        // Removes any colour fallback set on this view by an earlier bind.
                        ivBg.background = null
                    } else {
                        val paintDrawable = PaintDrawable(it.getBackgroundColorInt())
                        paintDrawable.setCornerRadius(cornerRadius.toFloat())
                        ivBg.setImageBitmap(null)
                        ivBg.background = paintDrawable
                    }
                }
                view.findViewById<ImageView>(R.id.iv_frame)
                    ?.setImageBitmap(images[it.borderImage])

                // This runs inside the image callback, so the capture in renderJson waits until
                // the images are set.
                onComplete()
            }
        } ?: onComplete()

    }

    override fun renderJson(jsonString: String, onComplete: (Int, Long, RemoteViews?) -> Unit) {
        val config: TextClockConfig? = JsonUtils.parseClass(jsonString, TextClockConfig::class.java)
        val clockView = ViewCache.getView(
            getContext(),
            InflaterKey(R.layout.cf_wallpaper_big_text_clock_widget_layout, widgetWidth, widgetHeight)
        )
        // The capture runs only after binding completes. If captureView returns null, the
        // RemoteViews is still delivered, just without an image.
        bindContent(config, clockView) {
            val remoteViews = RemoteViews(getContext().packageName, R.layout.cf_wallpaper_common_widget_bitmap_container)
            BitmapUtils.captureView(widgetWidth, widgetHeight, clockView, getTag())?.let {
                remoteViews.setImageViewBitmap(R.id.iv_widget, it)
            }
            // TextClockWidget passes one second in milliseconds in this same slot.
            onComplete(R.id.widget_root, 3000, remoteViews)
        }

    }
}
