/*
 * Renders a small memorial-day countdown widget as one bitmap inside a RemoteViews. renderJson
 * parses the JSON into a MemorialDayConfig and takes a layout view from ViewCache.
 * loadBackgroundImages then asks WidgetImageLoader for the background and border bitmaps. In its
 * callback it sets the images and text on that view and then calls back, so renderJson captures
 * the view only after everything is bound. If the JSON parses to null, no images are requested and
 * onComplete is never called.
 */
package com.cf.balalaper.widget.widgets.memorialday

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
import com.cf.balalaper.widget.widgets.memorial.config.MemorialDayConfig
import com.cmcm.cfwallpaper.R
import java.text.SimpleDateFormat
import java.util.Date

open class MemorialDayType8Widget(context: Context, tag: String) : BaseWidget2(context, tag) {
    val layoutRes: Int
        get() = R.layout.cf_wallpaper_memorialday_little_type8_layout
    val height: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    val width: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)
    /**
     * Read once at construction and used both for the background image request and for the
     * plain-color fill, so both get the same corner rounding.
     */
    val radius: Int = context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)

    /**
     * Only the day count gets the configured typeface and color; the date and title keep whatever
     * styling the layout gives them.
     */
    fun bindText(config: MemorialDayConfig, layout: View) {
        val remainingTime = config.getRemainingTime()
        val textColor = config.fontColor
        val typeface = WidgetTypefaceLoader.loadTypeface(getContext(), config.fontFamilyPath)
        val tvRemainingDay = layout.findViewById<TextView>(R.id.tv_remaining_day)
        val tvDate = layout.findViewById<TextView>(R.id.tv_date)
        val tvDesc = layout.findViewById<TextView>(R.id.tv_date_name)

        tvRemainingDay?.apply {
            text = remainingTime.days.toString()
            this.typeface = typeface
            this.setTextColor(textColor)
        }

        tvDate?.apply {
            // Date(long) takes epoch milliseconds, and SimpleDateFormat uses the device's default
            // time zone, so the day shown can differ across zones near midnight.
            val formattedDate = SimpleDateFormat("yyyy/MM/dd").format(Date(config.targetTimeStamp))
            text = formattedDate
        }
        tvDesc?.apply {
            // A fixed literal prefix is joined directly in front of the title, with no separator
            // between them.
            text = "距离" + config.getDisplayTitle()
        }
    }

    private fun loadBackgroundImages(
        config: MemorialDayConfig?,
        view: View,
        onLoaded: () -> Unit
    ) {
        config?.run {
            // Only the background request passes radius, so only the background comes back with
            // rounded corners; the border is requested at full size without rounding.
            val infoList = listOf(
                ImageInfo(backgroundImage, width, height, radius),
                ImageInfo(borderImage, width, height)
            )

            WidgetImageLoader.loadBitmapsWithCallback(getContext(), infoList) { resultMap ->
                view.findViewById<ImageView>(R.id.iv_bg)?.apply {
                    // The view may be reused from ViewCache, so each branch resets both the bitmap
                    // and the background. Without this, a fill or image from an earlier render
                    // could remain.
                    if (!TextUtils.isEmpty(backgroundImage)) {
                        val drawable = resultMap[backgroundImage]
                        setImageBitmap(drawable)
                        background = null
                    } else {
                        // No background image: fill with the configured color and rounded corners
                        val paintDrawable = PaintDrawable(config.bgColor).apply {
                            setCornerRadius(radius.toFloat())
                        }
                        setImageBitmap(null)
                        setBackground(paintDrawable)
                    }
                }

                view.findViewById<ImageView>(R.id.iv_frame)?.apply {
                    if (!TextUtils.isEmpty(borderImage)) {
                        val drawable = resultMap[borderImage]
                        setImageBitmap(drawable)
                    } else {
                        setImageBitmap(null)
                    }
                }

                // Text is bound here, inside the image callback, so every change to the view is
                // finished before onLoaded triggers the capture.
                bindText(config, view)
                onLoaded()
            }
        }
    }


    override fun renderJson(jsonString: String, onComplete: (Int, Long, RemoteViews?) -> Unit) {
        val config = JsonUtils.parseClass(jsonString, MemorialDayConfig::class.java)
        // The view comes from a cache keyed by layout, width and height, so widgets with the same
        // key share one view instance.
        val view = ViewCache.getView(getContext(), InflaterKey(layoutRes, width, height))
        loadBackgroundImages(config, view) {
            val rv = RemoteViews(getContext().packageName, R.layout.cf_wallpaper_common_widget_bitmap_container)
            val bitmap =
                BitmapUtils.captureView(width, height, view, getTag())
            // If the capture returns null, the RemoteViews is still delivered, just without a
            // bitmap.
            bitmap?.let {
                rv.setImageViewBitmap(R.id.iv_widget, bitmap)
            }
            // 60 * 1000L evaluates to 60000 and is passed as the Long argument together with the
            // root view id.
            onComplete(R.id.widget_root, 60 * 1000L, rv)
        }
    }
}
