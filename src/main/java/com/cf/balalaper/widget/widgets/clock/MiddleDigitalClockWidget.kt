/*
 * Renders a medium digital clock from a JSON config into a bitmap for an app widget. renderJson
 * parses a TextClockConfig, takes a cached view sized by the middle-widget dimensions and calls
 * bindAndLoadImages. That method writes the texts through bindViews first, then loads the border
 * and background images and sets them in the loader's callback. Only after that callback does
 * renderJson capture the view and wrap the bitmap in a RemoteViews.
 */
package com.cf.balalaper.widget.widgets.clock

import android.content.Context
import android.graphics.drawable.PaintDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import com.cf.balalaper.utils.BitmapRoundUtils
import com.cf.balalaper.utils.BitmapUtils
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.DensityUtils
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.InflaterKey
import com.cf.balalaper.widget.loader.ViewCache
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.clock.config.TextClockConfig
import com.cmcm.cfwallpaper.R

class MiddleDigitalClockWidget(context: Context, tag: String) :
    BaseWidget2(context, tag) {

    /**
     * A getter, so the dimension is read from resources on every access rather than stored.
     */
    val width: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)

    val height: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)

    val layoutRes: Int
        get() = R.layout.cf_wallpaper_clock_digital_middle_type4

    private val cornerRadius = context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)

    /**
     * A value of 24 picks the 24-hour "HH" pattern and anything else the 12-hour "hh"; at 15:07
     * that gives "15" or "03".
     */
    private fun formatHour(hour: Int): String {
        return if (hour == 24) {
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "HH")
        } else {
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "hh")
        }
    }

    private fun formatMinutes(): String {
        return DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "mm")
    }

    /**
     * Year, month and day joined by slashes, with month and day zero-padded.
     */
    private fun formatDate(): String {
        return DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "yyyy/MM/dd")
    }

    override fun renderJson(jsonString: String, onComplete: (Int, Long, RemoteViews?) -> Unit) {
        val config = JsonUtils.parseClass(jsonString, TextClockConfig::class.java)
        val view = ViewCache.getView(getContext(), InflaterKey(layoutRes, width, height))
        view.bindAndLoadImages(config) {
            // Created inside the callback, so each render builds a fresh RemoteViews after the
            // images are set.
            val remoteViews = RemoteViews(getContext().packageName, R.layout.cf_wallpaper_common_widget_bitmap_container)
            // Render the inflated view into a bitmap shown by the widget
            val bitmap = BitmapUtils.captureView(width, height, view, getTag())
            if (bitmap != null) {
                remoteViews.setImageViewBitmap(R.id.iv_widget, bitmap)
            }
            // Passes the root id, 10000 ms and the remote views to the caller.
            onComplete(R.id.widget_root, 10000L, remoteViews)
        }
    }

    /**
     * Sets the hour and minute texts with the configured typeface and color. The date line gets
     * the typeface only.
     */
    private fun View.bindViews(config: TextClockConfig) {
        val textColor = config.getTextColorInt()
        val typeface = WidgetTypefaceLoader.loadTypeface(this@MiddleDigitalClockWidget.getContext(), config.fontFamilyPath)
        findViewById<TextView>(R.id.tv_hour)?.apply {
            text = formatHour(config.dayOfHours)
            setTypeface(typeface)
            setTextColor(textColor)
        }
        findViewById<TextView>(R.id.tv_second)?.apply {
            text = formatMinutes()
            setTypeface(typeface)
            setTextColor(textColor)
        }

        val time = DateUtils.currentTime()
        findViewById<TextView>(R.id.tv_date)?.apply {
            // The date is followed by a space and the short weekday from DateUtils.
            text = formatDate() + " " + time.getChineseShortWeekday()
            setTypeface(typeface)
        }
    }

    // Binds the texts, then loads the frame and background images before calling onComplete
    private fun View.bindAndLoadImages(config: TextClockConfig?, onComplete: () -> Unit) {
        if (config == null) {
            onComplete()
            return
        }
        // Texts are bound here, before the image request, so they are already in the view when the
        // image callback runs.
        bindViews(config)
        val widgetWidth = this@MiddleDigitalClockWidget.width
        val widgetHeight = this@MiddleDigitalClockWidget.height
        val imageInfos = listOf(
            ImageInfo(path = config.borderImage, width = widgetWidth, height = widgetHeight),
            ImageInfo(path = config.backgroundImage, width = widgetWidth, height = widgetHeight)
        )
        WidgetImageLoader.loadBitmapsWithCallback(this@MiddleDigitalClockWidget.getContext(), imageInfos) { imageMap ->
            findViewById<ImageView>(R.id.iv_bg)?.let { imageView ->
                if (!TextUtils.isEmpty(config.backgroundImage)) {
                    // A loaded background is rounded to 20 dp converted to pixels, not to
                    // cornerRadius. A missing map entry leaves null, which clears the image.
                    val bitmap = imageMap[config.backgroundImage]
                        ?.let { BitmapRoundUtils.toRoundedBitmap(it, DensityUtils.dpToPx(imageView.context, 20f).toFloat()) }
                    imageView.setImageBitmap(bitmap)
                } else {
                    // Clears any bitmap from an earlier render of the reused view so the color
                    // drawable shows.
                    imageView.setImageBitmap(null)
                    val background = PaintDrawable(config.getBackgroundColorInt())
                    background.setCornerRadius(cornerRadius.toFloat())
                    imageView.background = background
                }
            }
            findViewById<ImageView>(R.id.iv_frame_back)?.let { imageView ->
                if (!TextUtils.isEmpty(config.borderImage)) {
                    imageView.setImageBitmap(imageMap[config.borderImage])
                } else {
                    // With no border path the frame is cleared, so a cached view does not keep a
                    // previous frame.
                    imageView.setImageBitmap(null)
                }
            }
            onComplete()
        }
    }
}
