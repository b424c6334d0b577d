/*
 * Renders a middle-size memorial-day widget as one bitmap. renderJson parses the JSON into
 * MemorialDayConfig, takes a cached inflated view keyed by layout and size, and hands it to
 * loadBackground. loadBackground binds the text first, then loads the background and border
 * images. Only inside the loader callback is the view captured into a bitmap, placed in
 * RemoteViews and passed to onComplete. Subclasses override getWidth, getHeight, getLayoutRes and
 * bindTitle to change size, layout and text while keeping this order.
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
import java.util.concurrent.TimeUnit

/**
 * widget3，中图
 */
open class MemorialDayMiddleType3Widget(context: Context, tag: String) : BaseWidget2(
    context,
    tag
) {
    /**
     * Corner radius in pixels, used both for the rounded background image request and for the
     * fallback solid-color drawable, so both shapes match.
     */
    private val radius = context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)

    /**
     * The same height is used for the view cache key, the image requests and the capture, so
     * overrides change all three together.
     */
    open fun getHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }

    open fun getWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }

    open fun getLayoutRes(): Int {
        return R.layout.cf_wallpaper_memorialday_middle_type3_layout
    }

    /**
     * If config is null nothing is bound and onLoaded is never invoked, so renderJson does not
     * call onComplete for that render.
     */
    private fun loadBackground(
        config: MemorialDayConfig?,
        view: View,
        onLoaded: () -> Unit
    ) {
        config?.let { memorialDayConfig ->
            bindTitle(memorialDayConfig, view)
            
            // Two requests at full widget size: the background is rounded with radius, the border
            // is not; results come back keyed by the image path strings.
            val imageInfoList = listOf(
                ImageInfo(
                    memorialDayConfig.backgroundImage,
                    getWidth(),
                    getHeight(),
                    radius
                ),
                ImageInfo(
                    memorialDayConfig.borderImage,
                    getWidth(),
                    getHeight(),
                )
            )
            
            // The callback looks up bitmaps by the same path strings it requested, so each view
            // gets the image for its own config field.
            WidgetImageLoader.loadBitmapsWithCallback(
                getContext(),
                imageInfoList
            ) { data ->
                view.findViewById<ImageView>(R.id.iv_bg)?.let { iv ->
                    if (!TextUtils.isEmpty(memorialDayConfig.backgroundImage)) {
                        iv.setImageBitmap(data[memorialDayConfig.backgroundImage])
                        // Views come from ViewCache and may be reused, so each branch resets what
                        // the other branch set: the image branch clears any earlier color
                        // background.
                        iv.background = null
                    } else {
                        // With no background image, bgColor is painted as a drawable rounded with
                        // the same radius.
                        val drawable = PaintDrawable(memorialDayConfig.bgColor).apply {
                            setCornerRadius(radius.toFloat())
                        }
                        // Clears any bitmap left from an earlier render of this reused view.
                        iv.setImageBitmap(null)
                        iv.background = drawable
                    }
                }

                view.findViewById<ImageView>(R.id.iv_frame)?.let { iv ->
                    if (!TextUtils.isEmpty(memorialDayConfig.borderImage)) {
                        iv.setImageBitmap(data[memorialDayConfig.borderImage])
                    } else {
                        // With no border image, clears any border left from an earlier render.
                        iv.setImageBitmap(null)
                    }
                }

                // Runs only after both image views are set, so the capture sees the final images.
                onLoaded.invoke()
            }
        }
    }

    /**
     * 绑定标题信息
     */
    open fun bindTitle(config: MemorialDayConfig, layout: View) {
        // The loaded typeface is applied only to the remaining-days number; the other texts get
        // only the font color.
        val fontColor = config.fontColor
        val typeface = WidgetTypefaceLoader.loadTypeface(getContext(), config.fontFamilyPath)
        
        // 剩余天数
        layout.findViewById<TextView>(R.id.tv_remaining_day)?.apply {
            text = config.getRemainingDaysText()
            setTypeface(typeface)
            setTextColor(fontColor)
        }
        
        // 天数单位
        layout.findViewById<TextView>(R.id.tv_remaining_day_unit)?.apply {
            text = config.getCountdownSuffix()
            setTextColor(fontColor)
        }
        
        // 描述
        layout.findViewById<TextView>(R.id.tv_des)?.apply {
            text = config.getDisplayTitle()
            setTextColor(fontColor)
        }
        
        // 后缀
        layout.findViewById<TextView>(R.id.tv_suffix)?.apply {
            text = config.getCountdownPrefix()
            setTextColor(fontColor)
        }
        
        // 时间
        layout.findViewById<TextView>(R.id.tv_time)?.apply {
            // Shows today's date, not the memorial date, as four-digit year, month and day
            // separated by slashes.
            text = SimpleDateFormat("yyyy/MM/dd").format(Date())
            setTextColor(fontColor)
        }
    }

    override fun renderJson(
        jsonString: String,
        onComplete: (viewId: Int, delayMillis: Long, remoteViews: RemoteViews?) -> Unit
    ) {
        val memorialDayConfig =
            JsonUtils.parseClass(jsonString, MemorialDayConfig::class.java)
        // The cache key holds the layout and size, so a view used before with the same values may
        // be returned and is fully rebound.
        val layout = ViewCache.getView(getContext(), InflaterKey(getLayoutRes(), getWidth(), getHeight()))

        loadBackground(memorialDayConfig, layout) {
            // The whole widget is shown as one bitmap in a shared container layout rather than as
            // separate remote views.
            val remoteViews = RemoteViews(getContext().packageName, R.layout.cf_wallpaper_common_widget_bitmap_container)
            // If capture returns null, the RemoteViews is still passed on without a bitmap set.
            BitmapUtils.captureView(
                getWidth(),
                getHeight(),
                layout,
                getTag()
            )?.let {
                remoteViews.setImageViewBitmap(R.id.iv_widget, it)
            }
            // Reports the root view id with a delay of 1000 ms.
            onComplete(R.id.widget_root, TimeUnit.SECONDS.toMillis(1), remoteViews)
        }
    }
}
