/*
 * Renders a small memorial-day countdown widget as one bitmap inside a RemoteViews, with days,
 * zero-padded hours and minutes, the next occurrence date, a title and a prefix. renderJson parses
 * the config and takes a cached view. loadBackgroundImages binds the text right away, then
 * requests two background layers and a border. The image callback sets the three ImageViews and
 * then calls back, so renderJson captures the view only once all images are in place. Layout and
 * size come from open getters, so a subclass that overrides them changes the cache key, the image
 * sizes and the capture size together. A null config stops the flow and onComplete is never
 * called.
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

open class MemorialDayType9Widget(context: Context, tag: String) : BaseWidget2(context, tag) {
    /**
     * Every use of layout and size calls these getters, including the cache key, the image
     * requests and the capture, so overriding one keeps all of those consistent.
     */
    open fun getLayoutRes(): Int = R.layout.cf_wallpaper_memorialday_little_type9_layout
    open fun getHeight(): Int = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    open fun getWidth(): Int = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)
    /**
     * Set once at construction and shared by both background requests and the color fill, so all
     * of them round their corners the same way.
     */
    val radius: Int = context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)

    /**
     * The three countdown numbers and the day unit get both the typeface and the color. The time,
     * title and prefix get only the color. The day unit's text is never set here and comes from
     * the layout.
     */
    open fun bindText(config: MemorialDayConfig, layout: View) {
        val remainingTime = config.getRemainingTime()
        val textColor = config.fontColor
        val typeface = WidgetTypefaceLoader.loadTypeface(getContext(), config.fontFamilyPath)
        val tvRemainingDay = layout.findViewById<TextView>(R.id.tv_remaining_day)
        val tvRemainingHour = layout.findViewById<TextView>(R.id.tv_remaining_hour)
        val tvRemainingMinute = layout.findViewById<TextView>(R.id.tv_remaining_minute)
        val tvRemainingDayUnit = layout.findViewById<TextView>(R.id.tv_remaining_day_unit)
        val tvTime = layout.findViewById<TextView>(R.id.tv_time)
        val tvDesc = layout.findViewById<TextView>(R.id.tv_des)
        val tvPrefix = layout.findViewById<TextView>(R.id.tv_prefix)


        tvRemainingDay?.apply {
            text = remainingTime.days.toString()
            this.typeface = typeface
            this.setTextColor(textColor)
        }
        tvRemainingHour?.apply {
            // %02d pads to two digits, for example 5 hours becomes "05" and 12 stays "12".
            // String.format uses the default locale.
            val formattedHour = String.format("%02d", remainingTime.hours)
            text = formattedHour
            this.typeface = typeface
            this.setTextColor(textColor)
        }
        tvRemainingMinute?.apply {
            val formattedMin = String.format("%02d", remainingTime.minutes)
            text = formattedMin
            this.typeface = typeface
            this.setTextColor(textColor)
        }
        tvRemainingDayUnit?.apply {
            this.typeface = typeface
            this.setTextColor(textColor)
        }
        // The date shown comes from getNextOccurrence and not from targetTimeStamp directly. It is
        // formatted with dots in the device's default time zone.
        val nextOccurrence = config.getNextOccurrence()
        tvTime?.apply {
            val formattedDate = SimpleDateFormat("yyyy.MM.dd").format(nextOccurrence)
            text = formattedDate
            this.setTextColor(textColor)
        }
        tvDesc?.apply {
            text = config.getDisplayTitle()
            this.setTextColor(textColor)
        }
        tvPrefix?.apply {
            text = config.getCountdownPrefix()
            this.setTextColor(textColor)
        }
    }

    private fun loadBackgroundImages(
        config: MemorialDayConfig?,
        view: View,
        onLoaded: () -> Unit
    ) {
        config?.run {
            // Text is bound before the image request starts, so it does not wait for the loader.
            // Only the image views are set in the callback.
            bindText(config, view)
            // Both background layers are requested with radius, so both come back rounded, while
            // the border has no rounding.
            val infoList = listOf(
                ImageInfo(backgroundImage, getWidth(), getHeight(), radius),
                ImageInfo(backgroundImage2, getWidth(), getHeight(), radius),
                ImageInfo(borderImage, getWidth(), getHeight())
            )
            WidgetImageLoader.loadBitmapsWithCallback(getContext(), infoList) { resultMap ->
                view.findViewById<ImageView>(R.id.iv_bg2)?.apply {
                    // With no backgroundImage2, iv_bg2 is cleared. Clearing the background
                    // keeps a fill from showing behind the image.
                    if (!TextUtils.isEmpty(backgroundImage2)) {
                        val drawable = resultMap[backgroundImage2]
                        setImageBitmap(drawable)
                        background = null
                    } else {
                        setImageBitmap(null)
                    }
                }
                // When backgroundImage is empty, the configured color is drawn as a rounded
                // PaintDrawable background, and any old bitmap is cleared.
                view.findViewById<ImageView>(R.id.iv_bg)?.apply {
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

                // With no border image the frame is cleared, so a border left from an earlier
                // render of the shared cached view does not remain.
                view.findViewById<ImageView>(R.id.iv_frame)?.apply {
                    if (!TextUtils.isEmpty(borderImage)) {
                        val drawable = resultMap[borderImage]
                        setImageBitmap(drawable)
                    } else {
                        setImageBitmap(null)
                    }
                }
                // This is called only after all three image views are set, so the capture in
                // renderJson sees the finished layers.
                onLoaded()
            }
        }
    }


    override fun renderJson(jsonString: String, onComplete: (Int, Long, RemoteViews?) -> Unit) {
        val config = JsonUtils.parseClass(jsonString, MemorialDayConfig::class.java)
        // The cache key uses the getter values, so subclasses with other sizes or layouts get
        // their own cached view.
        val view = ViewCache.getView(getContext(), InflaterKey(getLayoutRes(), getWidth(), getHeight()))
        loadBackgroundImages(config, view) {
            val rv = RemoteViews(getContext().packageName, R.layout.cf_wallpaper_common_widget_bitmap_container)
            val bitmap =
                BitmapUtils.captureView(getWidth(), getHeight(), view, getTag())
            bitmap?.let {
                rv.setImageViewBitmap(R.id.iv_widget, bitmap)
            }
            // The RemoteViews is delivered even when the capture returned null. 60 * 1000L gives
            // 60000 as the Long argument.
            onComplete(R.id.widget_root, 60 * 1000L, rv)
        }
    }
}
