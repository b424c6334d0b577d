/*
 * Draws a small memorial-day countdown into a bitmap and hands it to the widget host inside a
 * RemoteViews container. renderJson parses the JSON config, takes an inflated layout from
 * ViewCache sized to the widget, and calls loadImages. loadImages binds the countdown texts at
 * once and then requests the background, second background and border images. Only inside the
 * image callback, after all three image views are updated, is the layout captured as a bitmap and
 * passed to onComplete. Subclasses can change size, layout and text binding through the open
 * getters and bindViews.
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

open class MemorialDayLittleWidget(context: Context, tag: String) : BaseWidget2(context, tag) {

    /**
     * Corner radius in pixels, used both for rounding the two background image requests and for
     * the color fallback drawn when no background image is set.
     */
    private val radius = context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)

    open fun getWidth(): Int =
        getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)

    open fun getHeight(): Int =
        getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)

    fun getRadius(): Int = radius

    open fun getLayoutId(): Int = R.layout.cf_wallpaper_memorialday_little_layout

    private fun loadImages(config: MemorialDayConfig?, layout: View, onLoaded: () -> Unit) {
        if (config == null) return
        // 设置字体和文字
        bindViews(config, layout)


        // All three requests use the full widget size, but only the two backgrounds carry the
        // corner radius. The callback later looks each bitmap up by its path string.
        val keys = listOf(
            ImageInfo(config.backgroundImage, getWidth(), getHeight(), radius),
            ImageInfo(config.backgroundImage2, getWidth(), getHeight(), radius),
            ImageInfo(config.borderImage, getWidth(), getHeight())
        )

        // Each image view is handled even when its path is empty: the bitmap is cleared so that a
        // layout reused from ViewCache keeps no image from an earlier render.
        WidgetImageLoader.loadBitmapsWithCallback(getContext(), keys) { bitmaps ->
            layout.findViewById<ImageView>(R.id.iv_bg2)?.let { ivBg ->
                if (!TextUtils.isEmpty(config.backgroundImage2)) {
                    // The second background is set only when its path is non-empty; otherwise the
                    // bitmap is cleared so a reused view shows no earlier image.
                    ivBg.setImageBitmap(bitmaps[config.backgroundImage2])
                    ivBg.background = null
                } else {
                    ivBg.setImageBitmap(null)
                }
            }
            // With no background image, a PaintDrawable filled with bgColor and rounded to radius
            // is used as the view background instead. The image bitmap is cleared first, so the
            // rounded color shows through.
            layout.findViewById<ImageView>(R.id.iv_bg)?.let { ivBg ->
                if (!TextUtils.isEmpty(config.backgroundImage)) {
                    ivBg.setImageBitmap(bitmaps[config.backgroundImage])
                    ivBg.background = null
                } else {
                    val paintDrawable = PaintDrawable(config.bgColor)
                    paintDrawable.setCornerRadius(radius.toFloat())
                    ivBg.setImageBitmap(null)
                    ivBg.background = paintDrawable
                }
            }
            layout.findViewById<ImageView>(R.id.iv_frame)?.let { ivFrame ->
                if (!TextUtils.isEmpty(config.borderImage)) {
                    ivFrame.setImageBitmap(bitmaps[config.borderImage])
                } else {
                    ivFrame.setImageBitmap(null)
                }
            }
            // Runs after the image views are set, so the capture in renderJson sees the final
            // images.
            onLoaded()
        }
    }

    /**
     * 绑定视图
     * @param config MemorialDayConfig 配置数据
     * @param layout View 视图
     */
    open fun bindViews(config: MemorialDayConfig, layout: View) {
        // Days are shown as a plain number, while hours and minutes are zero-padded to two digits;
        // for example, 3 days, 5 hours and 7 minutes renders as "3", "05", "07".
        val remainingTime = config.getRemainingTime()
        val nextOccurrence = config.getNextOccurrence()
        val fontColor = config.fontColor
        val fontFamilyPath = config.fontFamilyPath
        // The loaded typeface is applied to the number views and the day unit; the hour and minute
        // unit views get only the font color.
        val typeface = WidgetTypefaceLoader.loadTypeface(getContext(), fontFamilyPath)
        layout.findViewById<TextView>(R.id.tv_remaining_day)?.let {
            it.text = remainingTime.days.toString()
            it.typeface = typeface
            it.setTextColor(fontColor)
        }
        layout.findViewById<TextView>(R.id.tv_remaining_day_unit)?.let {
            it.typeface = typeface
            it.setTextColor(fontColor)
        }
        layout.findViewById<TextView>(R.id.tv_remaining_hour_unit)?.let {
            it.setTextColor(fontColor)
        }
        layout.findViewById<TextView>(R.id.tv_remaining_minute_unit)?.let {
            it.setTextColor(fontColor)
        }
        layout.findViewById<TextView>(R.id.tv_remaining_hour)?.let {
            val remainingHourFormated = "%02d".format(remainingTime.hours)
            it.text = remainingHourFormated
            it.typeface = typeface
            it.setTextColor(fontColor)
        }
        layout.findViewById<TextView>(R.id.tv_remaining_minute)?.let {
            val remainingMinuteFormated = "%02d".format(remainingTime.minutes)
            it.text = remainingMinuteFormated
            it.typeface = typeface
            it.setTextColor(fontColor)
        }
        layout.findViewById<TextView>(R.id.tv_time)?.let {
            // The date is formatted with the pattern yyyy/MM/dd in the default locale.
            val nextOccurrenceFormated = SimpleDateFormat("yyyy/MM/dd").format(nextOccurrence)
            it.text = nextOccurrenceFormated
            it.setTextColor(fontColor)
        }
        layout.findViewById<TextView>(R.id.tv_des)?.let {
            it.text = config.getDisplayTitle()
            it.setTextColor(fontColor)
        }
        layout.findViewById<TextView>(R.id.tv_suffix)?.let {
            it.text = config.getCountdownPrefix()
            it.setTextColor(fontColor)
        }
        layout.findViewById<TextView>(R.id.tv_prefix)?.let {
            it.text = config.getCountdownPrefix()
            it.setTextColor(fontColor)
        }
    }


    override fun renderJson(
        jsonString: String,
        onComplete: (layoutId: Int, delayMillis: Long, views: RemoteViews?) -> Unit
    ) {
        // The parsed config is nullable, and loadImages receives it as such.
        val config = JsonUtils.parseClass(jsonString, MemorialDayConfig::class.java)
        // The view is keyed by layout id, width and height, so repeated renders may get back an
        // already used layout. This is why every bound view is overwritten or cleared.
        val layout = ViewCache.getView(
            getContext(),
            InflaterKey(getLayoutId(), getWidth(), getHeight())
        )
        loadImages(config, layout) {
            val views =
                RemoteViews(
                    getContext().packageName,
                    R.layout.cf_wallpaper_common_widget_bitmap_container
                )
            // If the capture returns null, the RemoteViews is still sent, just without a bitmap in
            // iv_widget.
            val bitmap = BitmapUtils.captureView(getWidth(), getHeight(), layout, getTag())
            bitmap?.let {
                views.setImageViewBitmap(R.id.iv_widget, bitmap)
            }
            // Reports widget_root and a delay of 60 * 1000 = 60 000 ms along with the views.
            onComplete(R.id.widget_root, 60 * 1000L, views)
        }
    }
}
