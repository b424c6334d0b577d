/*
 * Turns a JSON memorial-day config into a single bitmap widget. renderJson parses the config and
 * takes a view from ViewCache for this layout and size. renderBitmap binds the texts, then
 * asynchronously loads the border, background and a fixed foreground image into that same view.
 * Only when the loader's callback has set the image views is the view captured into a bitmap,
 * wrapped in a RemoteViews container and handed to onComplete. Size and layout are open functions,
 * so a subclass changes the rendered size and layout only by overriding them.
 */
package com.cf.balalaper.widget.widgets.memorialday

import android.content.Context
import android.graphics.drawable.PaintDrawable
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import com.cf.balalaper.utils.BitmapRoundUtils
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
import java.util.Locale

open class MemorialLargeType5Widget(context: Context, tag: String) : BaseWidget2(context, tag) {

    companion object

    /**
     * The corner radius in pixels is shared by the rounded background bitmap and the PaintDrawable
     * used when there is no background image.
     */
    private val radius = context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)

    open fun getHeight(): Int = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_height)

    open fun getWidth(): Int = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_width)

    open fun layoutId(): Int = R.layout.cf_wallpaper_memorialday_large_type5_layout

    /**
     * 渲染 JSON 数据，并通过回调返回 RemoteViews
     */
    override fun renderJson(jsonString: String, onComplete: (layoutId: Int, loadingTime: Long, remoteViews: RemoteViews?) -> Unit) {
        // parseClass may yield null. renderBitmap then returns at once without running its
        // callback, so onComplete is not called for that JSON.
        val config = JsonUtils.parseClass(jsonString, MemorialDayConfig::class.java)
        // The view is looked up by layout id plus the current width and height, so the same three
        // values must also drive captureView below.
        val view = ViewCache.getView(getContext(), InflaterKey(this.layoutId(), getWidth(), getHeight()))

        renderBitmap(config, view) {
            val rContainer = RemoteViews(getContext().packageName, R.layout.cf_wallpaper_common_widget_bitmap_container)
            // captureView may return null; the container is then still delivered, just without a
            // bitmap set on iv_widget.
            BitmapUtils.captureView(getWidth(), getHeight(), view, getTag())?.let {
                rContainer.setImageViewBitmap(R.id.iv_widget, it)
            }

            // 最后的回调
            onComplete(R.id.widget_root, 1000L, rContainer)
        }
    }

    /**
     * 绑定 UI 文本内容
     */
    private fun bindText(config: MemorialDayConfig, layout: View) {
        // nextDate feeds only the date line; the remaining-day text comes from
        // config.getRemainingDaysText().
        val nextDate = config.getNextOccurrence()
        val fontColor = config.fontColor

        // The loaded typeface is applied to the remaining days, its unit and the date. The
        // subtitle and suffix keep the layout's typeface, and only the remaining-day number gets
        // fontColor.
        val fontTypeface = WidgetTypefaceLoader.loadTypeface(getContext(),config.fontFamilyPath)

        // 副标题
        layout.findViewById<TextView?>(R.id.tv_des)?.text = config.titleDesc

        layout.findViewById<TextView?>(R.id.tv_remaining_day)?.apply {
            text=config.getRemainingDaysText()
            setTypeface(fontTypeface)
            setTextColor(fontColor)
        }
        layout.findViewById<TextView?>(R.id.tv_remaining_day_unit)?.apply {
            setTypeface(fontTypeface)
        }

        // 时间
        layout.findViewById<TextView?>(R.id.tv_time)?.apply {
            // The pattern gives a four-digit year followed by a two-digit month and day, separated
            // by slashes. The formatter is built on every bind rather than shared.
            val sdf = SimpleDateFormat("yyyy/MM/dd", Locale.CHINA)
            text = sdf.format(nextDate)
            setTypeface(fontTypeface)
        }

        // 后缀
        layout.findViewById<TextView?>(R.id.tv_suffix)?.text = config.getCountdownPrefix()
    }

    /**
     * 渲染所有图片：背景图、边框图、前景图
     */
    private fun renderBitmap(config: MemorialDayConfig?, layout: View, callback: () -> Unit) {
        // A null config stops the whole render here, before any text binding or image loading.
        if (config == null) return

        bindText(config, layout)

        // All three images are requested at the full widget size. The foreground's asset path is a
        // literal that must match the key used to read it back from the result map.
        val images = listOf(
            ImageInfo(config.borderImage, getWidth(), getHeight()),
            ImageInfo(config.backgroundImage, getWidth(), getHeight()),
            ImageInfo("template6/xslc_lbg1.png", getWidth(), getHeight()),
        )

        // The callback receives a map from image path to bitmap, and each view below picks its
        // bitmap by the same path it was requested with.
        WidgetImageLoader.loadBitmapsWithCallback(getContext(), images) {
            layout.findViewById<ImageView?>(R.id.iv_frame_font)?.setImageBitmap(it["template6/xslc_lbg1.png"])

            // 设置框图
            layout.findViewById<ImageView?>(R.id.iv_frame_back)?.apply {
                // The border is set only when a path is configured and the loader returned it.
                // Otherwise the view is cleared, so no earlier border remains.
                if (config.borderImage.isNotEmpty() && it.containsKey(config.borderImage)) {
                    setImageBitmap(it[config.borderImage])
                } else {
                    setImageBitmap(null)
                }
            }

            // 设置背景
            layout.findViewById<ImageView?>(R.id.iv_bg)?.apply {
                if (config.backgroundImage.isNotEmpty()) {
                    // The background bitmap is rounded with radius. If the loader did not return
                    // it, rBig is null and the image is cleared.
                    val rBig = it[config.backgroundImage]?.let {
                        BitmapRoundUtils.toRoundedBitmap(it, radius.toFloat())
                    }
                    setImageBitmap(rBig)
                } else {
                    setImageBitmap(null)
                    // With no background image, the view shows a solid bgColor drawable rounded
                    // with the same radius as image backgrounds.
                    val corner = PaintDrawable(config.bgColor).apply {
                        setCornerRadius(radius.toFloat())
                    }
                    background = corner
                }
                // This runs only in the image case and replaces the view's background with
                // parseBackgroundColor(0), so a PaintDrawable set on an earlier bind does not stay
                // behind the image.
                if (config.backgroundImage.isNotEmpty()) {
                    setBackgroundColor(config.parseBackgroundColor(0))
                }
            }

            // The callback, which captures the view, runs only after every image view is set;
            // calling it before the loader finishes would capture the view without its images.
            callback.invoke()
        }
    }
}
