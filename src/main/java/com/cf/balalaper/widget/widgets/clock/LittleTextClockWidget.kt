/*
 * Turns a JSON config into a bitmap of a small text clock for an app widget. renderJson parses a
 * TextClockConfig and takes a view sized to the little-widget dimensions from ViewCache.
 * bindAndLoadImages then requests the background and border images, and in the loader's callback
 * it sets them and writes the time, English weekday and date. Only when that chain calls back does
 * renderJson capture the view into a bitmap and pass it on in a RemoteViews.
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
import java.util.concurrent.TimeUnit

class LittleTextClockWidget(context: Context, tag: String) : BaseWidget2(context, tag) {

    /**
     * Read once at construction; this size keys the cached view, sizes both image requests and
     * sets the capture size.
     */
    private val width = context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)

    private val height = context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)

    /**
     * Used both for the background image request and for the rounded color drawable shown when no
     * background image is set.
     */
    private val cornerRadius = context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)

    /**
     * The argument only chooses the pattern: 24 gives the 24-hour "HH" hour and anything else the
     * 12-hour "hh". At 15:07 that is "15" versus "03"; the hour itself is always read from the
     * current time.
     */
    private fun formatHour(hour: Int): String {
        return if (hour == 24) {
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "HH")
        } else {
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "hh")
        }
    }

    // Loads the background and frame images, then binds the texts and calls onComplete
    private fun View.bindAndLoadImages(config: TextClockConfig?, onComplete: () -> Unit) {
        // A null config skips binding but still calls onComplete, so the view from ViewCache is
        // rendered with whatever it already holds.
        if (config == null) {
            onComplete()
            return
        }
        val widgetContext = this@LittleTextClockWidget.getContext()
        val textColor = config.getTextColorInt()
        val typeface = WidgetTypefaceLoader.loadTypeface(widgetContext, config.fontFamilyPath)
        val defaultTypeface = WidgetTypefaceLoader.loadTypeface(widgetContext, config.fontFamilyDefaultPath)
        val widgetWidth = this@LittleTextClockWidget.width
        val widgetHeight = this@LittleTextClockWidget.height
        // Only the background entry carries the corner radius; the results come back in a map
        // keyed by each path.
        val imageInfos = listOf(
            ImageInfo(path = config.backgroundImage, width = widgetWidth, height = widgetHeight, radius = cornerRadius),
            ImageInfo(path = config.borderImage, width = widgetWidth, height = widgetHeight)
        )
        WidgetImageLoader.loadBitmapsWithCallback(widgetContext, imageInfos) { imageMap ->
            findViewById<ImageView>(R.id.iv_bg)?.let { imageView ->
                if (!TextUtils.isEmpty(config.backgroundImage)) {
                    imageView.setImageBitmap(imageMap[config.backgroundImage])
                    // The view is reused from ViewCache, so a color drawable set by an earlier
                    // render is removed here or it would stay behind the bitmap.
                    imageView.background = null
                } else {
                    val background = PaintDrawable(config.getBackgroundColorInt())
                    background.setCornerRadius(cornerRadius.toFloat())
                    // Clears a bitmap left from an earlier render so the color drawable is
                    // visible.
                    imageView.setImageBitmap(null)
                    imageView.background = background
                }
                // Nested inside the iv_bg block, so the frame is set only when iv_bg exists.
                findViewById<ImageView>(R.id.iv_frame)?.let { imageView ->
                    imageView.setImageBitmap(imageMap[config.borderImage])
                }
            }
            val time = DateUtils.currentTime()
            findViewById<TextView>(R.id.tv_time)?.apply {
                val hour = formatHour(config.dayOfHours)
                val minute = String.format("%02d", time.getMinute())
                // Hour and zero-padded minute go on two lines, e.g. "03", a line break, then "05".
                text = "${hour}\n${minute}"
                setTypeface(typeface)
                setTextColor(textColor)
            }

            findViewById<TextView>(R.id.tv_week)?.apply {
                text = time.getEnglishWeekday()
                setTypeface(defaultTypeface)
                setTextColor(textColor)
            }

            findViewById<TextView>(R.id.tv_date)?.apply {
                setTypeface(typeface)
                // Pads both values to two digits, e.g. 7 and 4 become "07-04".
                val dateText = String.format("%02d-%02d", time.getMonth(), time.getMonthDay())
                text = dateText
                setTextColor(textColor)
            }
            onComplete()
        }
    }

    override fun renderJson(jsonString: String, onComplete: (Int, Long, RemoteViews?) -> Unit) {
        val config = JsonUtils.parseClass(jsonString, TextClockConfig::class.java)
        val view = ViewCache.getView(
            getContext(),
            InflaterKey(R.layout.cf_wallpaper_little_text_clock_widget_layout, width, height)
        )
        val remoteViews = RemoteViews(getContext().packageName, R.layout.cf_wallpaper_common_widget_bitmap_container)
        view.bindAndLoadImages(config) {
            // Render the inflated view into a bitmap shown by the widget
            val bitmap = BitmapUtils.captureView(width, height, view, getTag())
            // If capture returns null, the RemoteViews is still delivered, just without a bitmap
            // in iv_widget.
            if (bitmap != null) {
                remoteViews.setImageViewBitmap(R.id.iv_widget, bitmap)
            }
            // Passes the root id, three seconds as 3000 ms, and the remote views.
            onComplete(R.id.widget_root, TimeUnit.SECONDS.toMillis(3L), remoteViews)
        }
    }

}
