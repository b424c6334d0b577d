/*
 * Renders a rotating gallery widget: a GalleryConfig parsed from JSON lists image paths, each path
 * is requested as an ImageInfo at the widget's size, and on each prepare pass one path is chosen
 * as selectedText so its loaded bitmap fills imageView with config.text drawn over it. onPrepare
 * reads the zoom from config.textSize and calls pickText, whose rotation state lives in the shared
 * companion map keyed by widget id, so renderData sets that id first. renderLayers hands off to
 * bindWidget, which shows the image and then styles and offsets the text.
 */
package com.cf.balalaper.widget.widgets.gallery

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import android.widget.ImageView
import android.widget.TextView
import com.cf.balalaper.utils.DensityUtils
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.provider.WidgetRenderData
import com.cf.balalaper.widget.widgets.GifWidget
import com.cf.balalaper.widget.widgets.WidgetStyleConfig
import com.cf.balalaper.widget.widgets.gallery2.GalleryConfig
import com.cmcm.cfwallpaper.R
import java.util.concurrent.TimeUnit

abstract class BaseGalleryWidget(context: Context, tag: String) : GifWidget<GalleryConfig>(context, tag) {

    /**
     * The map lives in the companion, so every instance in the process shares it and one widget id
     * keeps its rotation across instances.
     */
    companion object {
        // 按微件 id 记录的轮播状态
        private val rateLimiters = mutableMapOf<Int, RefreshInfo>()
    }

    /**
     * Design size in dp; bindText multiplies the fractional text offsets by it, e.g. an offset of
     * 0.1 moves 33.8 dp before halving.
     */
    open val baseWidth = 338.0f
    open val baseHeight = 354.0f
    private val defaultPadding = 20f
    /**
     * Base size in sp, scaled by (1 + zoom) and clamped: zoom 0.5 gives 45 sp, zoom 1 gives 60,
     * which clamps to 50.
     */
    open val textSize = 30f
    var zoom = 0f
        private set
    /**
     * Holds the chosen image path, not display text; showImage uses it as the bitmap key, and it
     * is empty when the config has no images.
     */
    var selectedText = ""
        private set

    //图片list
    private var texts = arrayOf<String>()

    /**
     * Opaque white, used only when getFontColor returns null.
     */
    var textColor: Int = 0xFFFFFFFF.toInt()
        private set
    var typeface: Typeface = Typeface.DEFAULT
        private set

    /**
     * Keeps the sp size within 1..50, e.g. 0.5 becomes 1 and 75 becomes 50.
     */
    private fun clampSize(size: Float): Float {
        return if (size < 1) 1f else if (size > 50) 50f else size
    }

    /**
     * If the selected path has no bitmap in the map, get returns null and the view is cleared.
     */
    private fun showImage(layout: View, bitmaps: Map<String, Bitmap>) {
        val imageView = layout.findViewById<ImageView>(R.id.imageView)
        imageView?.setImageBitmap(bitmaps.get(selectedText))
    }

    // 到达刷新间隔时切换到下一张图片，否则沿用当前下标
    private fun computeIndex(config: GalleryConfig): Int {
        // An id seen for the first time gets its own entry; later calls reuse and mutate that same
        // object.
        var refreshInfo = rateLimiters[getWidgetId()]
        if (refreshInfo == null) {
            refreshInfo = RefreshInfo(0L, 0)
            rateLimiters.put(getWidgetId(), refreshInfo)
        }
        // The interval is in seconds, e.g. 5 becomes 5000 ms; on expiry the timestamp is reset
        // before advancing. Example of the other branch: index 2 with 3 images gives 4, and 4 % 3
        // shows image 1.
        return if (refreshInfo.isExpired(TimeUnit.SECONDS.toMillis(config.interval.toLong()))) {
            refreshInfo.freshTime = System.currentTimeMillis()
            refreshInfo.nextIndex(config.images.size)
        } else {
            // nextIndex has already moved index on to the next photo: keep the one shown (the
            // caller takes it modulo the list size)
            refreshInfo.index + config.images.size - 1
        }
    }

    fun parseWidget(jsonString: String): WidgetStyleConfig? {
        return parseConfig(jsonString)
    }

    open fun bindText(layout: View, config: GalleryConfig) {
        val textView = layout.findViewById<TextView>(R.id.textView)
        if (textView != null) {
            textView.text = config.text
            textView.typeface = getFont()
            textView.setTextColor(getFontColor() ?: textColor)
            // The size comes from the zoom set in onPrepare, so this gives the unzoomed 30 sp if
            // onPrepare has not run yet.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, clampSize((1 + zoom) * textSize))
            // Offsets scale with the design size, e.g. 0.2 × 338 = 67.6 dp, and are converted to
            // px; only half of the value is applied as translation.
            val offsetX = DensityUtils.dpToPx(textView.context, (config.textPositionHOffset * baseWidth).toFloat())
            val offsetY = DensityUtils.dpToPx(textView.context, (config.textPositionVOffset * baseHeight).toFloat())
            textView.translationX = offsetX / 2f
            textView.translationY = offsetY / 2f
        }
    }

    /**
     * Does nothing without a config or an image view; with images it skips the rounded fallback
     * and only turns off the default delay.
     */
    override fun setImageWithRoundedFallback(
        image: ImageView?,
        firstFrame: Bitmap?,
        radius: Int,
        defaultRadio: Float
    ) {
        val config = getConfig()
        if (config != null && image != null) {
            if (config.images.isEmpty()) {
                super.setImageWithRoundedFallback(image, firstFrame, radius, defaultRadio)
            } else {
                setUseDefaultDelay(false)
            }
        }
    }

    override fun renderData(
        widgetRenderData: WidgetRenderData,
        onComplete: (Int, Long, RemoteViews?) -> Unit
    ) {
        // This must run before super.renderData because computeIndex keys rotation by the widget id; a
        // null id falls back to 0 and shares that slot.
        setWidgetId(widgetRenderData.appWidgetId ?: 0)
        super.renderData(widgetRenderData, onComplete)
    }


    open fun bindWidget(config: GalleryConfig, layout: View, data: Map<String, Bitmap>) {
        showImage(layout, data)
        bindText(layout, config)
    }

    override fun renderLayers(
        config: GalleryConfig,
        layout: View,
        data: Map<String, Bitmap>
    ) {
        bindWidget(config, layout, data)
    }

    /**
     * A null result from JsonUtils.parseClass throws NullPointerException here, and so also from
     * parseWidget.
     */
    override fun parseConfig(jsonString: String): GalleryConfig {
        return JsonUtils.parseClass(jsonString, GalleryConfig::class.java)!!
    }

    override fun buildImageRequests(
        config: GalleryConfig
    ): MutableList<ImageInfo> {
        return buildImageItems(config)
    }

    /**
     * Starts from the parent's requests and appends one per image path at this widget's size and
     * radius; a repeated path is requested twice.
     */
    open fun buildImageItems(config: GalleryConfig): MutableList<ImageInfo> {
        val items = super.buildImageRequests(config)
        config.images.forEach { imagePath ->
            items.add(ImageInfo(imagePath, getWidth(), getHeight(), getRadius(), true))
        }
        return items
    }

    open fun pickText(config: GalleryConfig) {
        if (config.images.isNotEmpty()) {
            texts = config.images.toTypedArray()
            // The modulo keeps the computed index inside the array whatever value computeIndex
            // returns.
            selectedText = texts[computeIndex(config) % texts.size]
        } else {
            selectedText = ""
        }
    }

    override fun getDefaultDelay(): Long {
        return 1000
    }

    override fun onPrepare() {
        // Without a config, zoom and selectedText keep their earlier values.
        val config = getConfig() ?: return
        zoom = config.textSize.toFloat()
        pickText(config)
    }
}
