/*
 * Renders a single-photo gallery widget from a JSON GalleryConfig into a bitmap wrapped in
 * RemoteViews. renderJson takes a cached layout and passes the parsed config to renderWidget.
 * renderWidget applies the font settings, picks the photo through setRefreshCallback and
 * nextImageIndex, and loads the background, second background, frame and photo bitmaps in one
 * batch. Its callback fills the views, and only then does renderJson capture the layout. The photo
 * index for each widget id lives in a companion map shared by all instances, so it carries over
 * between renders.
 */
package com.cf.balalaper.widget.widgets.gallery

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.PaintDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import com.cf.balalaper.utils.BitmapUtils
import com.cf.balalaper.utils.DensityUtils
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.InflaterKey
import com.cf.balalaper.widget.loader.ViewCache
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cf.balalaper.widget.provider.WidgetRenderData
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.gallery2.GalleryConfig
import com.cmcm.cfwallpaper.R
import java.util.concurrent.TimeUnit

open class StyledWidget(context: Context, tag: String) : BaseWidget2(context, tag) {
    val cornerRadius = context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)
    /**
     * Reference size in dp; renderText scales the config's text offset fractions by it.
     */
    open val width = 338f;
    open val height = 354f;
    private val gutter = 20f;
    open val padding = 30f;
    companion object {
        /**
         * Shared by all instances and keyed by getWidgetId(). renderData turns a null widget id
         * into 0, so all such widgets share one entry.
         */
        private val indexCache = mutableMapOf<Int, RefreshInfo>()
    }
    open val layoutHeight: Int get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_height)
    open val layoutWidth: Int get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_width)
    open val layoutId: Int get() = R.layout.cf_wallpaper_gallery_large
    /**
     * Set by setRefreshCallback; renderWidget reads it only after that call.
     */
    var currentImageKey = ""
    private var imageKeys = emptyArray<String>()

    var fontColor = 0xFFFFFF
    var font: Typeface = Typeface.DEFAULT
    var scale = 0f

    private fun setMainImage(layout: View, data: Map<String, Bitmap?>) {
        layout.findViewById<ImageView>(R.id.imageView)?.let {
            it.setImageBitmap(data[currentImageKey])
        }
    }

    private fun setFrameImage(
        layout: View,
        data: Map<String, Bitmap?>,
        config: GalleryConfig
    ) {
        layout.findViewById<ImageView>(R.id.iv_frame)?.let {
            it.setImageBitmap(data[config.borderImage])
        }
    }

    /**
     * A null config does nothing, so onPrepare never runs and the caller's callback is never
     * invoked. setRefreshCallback must come before the request list is built, because the list
     * reads currentImageKey.
     */
    private fun renderWidget(config: GalleryConfig?, layout: View, onPrepare: (() -> Unit)?) {
        config?.let {
            fontColor = it.fontColor
            font =  WidgetTypefaceLoader.loadTypeface(getContext(), it.fontFamilyPath)
            scale = it.textSize.toFloat()
            setRefreshCallback(it)
            val imagePathList = listOf(
                ImageInfo(it.backgroundImage, layoutWidth, layoutHeight, cornerRadius, true),
                ImageInfo(it.backgroundImage2, layoutWidth, layoutHeight, cornerRadius, true),
                ImageInfo(it.borderImage, layoutWidth, layoutHeight),
                ImageInfo(currentImageKey, layoutWidth, layoutHeight, cornerRadius, true),
            )
            // onPrepare runs last, so the capture sees views that are already filled.
            WidgetImageLoader.loadBitmapsWithCallback(getContext(), imagePathList) { data ->
                renderBackground(layout, it, data)
                setFrameImage(layout, data, it)
                setMainImage(layout, data)
                renderText(layout, it)
                onPrepare?.invoke()
            }
        }
    }

    /**
     * Keeps the text size between 1 and 50 sp. With padding 30, textSize 0 gives 30, textSize 1
     * gives 60 and is cut to 50, and textSize -1 gives 0 and is raised to 1.
     */
    fun clampToRange(number: Float): Float {
        return when {
            number < 1 -> 1f
            number > 50 -> 50f
            else -> number
        }
    }

    // Keeps the shown image per widget id and moves to the next one once the interval has passed.
    private fun nextImageIndex(config: GalleryConfig): Int {
        var refreshInfo = indexCache[getWidgetId()]
        if (refreshInfo == null) {
            refreshInfo = RefreshInfo(0L, 0)
            indexCache[getWidgetId()] = refreshInfo
        }

        // The config interval is in seconds and is converted to milliseconds for the expiry check.
        return if(refreshInfo.isExpired(TimeUnit.SECONDS.toMillis(config.interval.toLong()))) {
            refreshInfo.freshTime = System.currentTimeMillis()
            refreshInfo.nextIndex(config.images.size)
        } else {
            // nextIndex has already moved index on to the next photo: keep the one shown (the
            // caller takes it modulo the list size)
            refreshInfo.index + config.images.size - 1
        }
    }

    open fun renderText(layout: View, config: GalleryConfig) {
        layout.findViewById<TextView>(R.id.textView)?.let {
            it.text = config.text
            it.typeface = font
            it.setTextColor(fontColor)
            it.setTextSize(TypedValue.COMPLEX_UNIT_SP, clampToRange((1 + scale) * padding))
            // Each offset is a fraction of the dp design size, converted to pixels and then
            // halved. For example, a horizontal offset of 0.5 gives 169 dp, so the text moves
            // right by the pixel equivalent of 84.5 dp.
            it.translationX = DensityUtils.dpToPx(it.context, (config.textPositionHOffset * width).toFloat()) / 2f
            it.translationY = DensityUtils.dpToPx(it.context, (config.textPositionVOffset * height).toFloat()) / 2f
        }
    }

    open fun renderBackground(
        layout: View,
        config: GalleryConfig,
        data: Map<String, Bitmap?>
    ) {
        layout.findViewById<ImageView>(R.id.iv_bg)?.let {
            // TextUtils.isEmpty treats null as empty, so a missing path also falls back to a
            // bgColor fill with the widget corner radius. The bitmap is cleared so that the fill
            // shows.
            if (!TextUtils.isEmpty(config.backgroundImage)) {
                it.setImageBitmap(data[config.backgroundImage])
                it.background = null
            } else {
                val bgShape = PaintDrawable(config.bgColor).apply {
                    setCornerRadius(cornerRadius.toFloat())
                }
                it.background = bgShape
                it.setImageBitmap(null)
            }
        }
    }



    override fun renderData(widgetRenderData: WidgetRenderData, callback: (Int, Long, RemoteViews?) -> Unit) {
        // Set before super.renderData so that nextImageIndex reads this widget's cache entry.
        setWidgetId(widgetRenderData.appWidgetId ?: 0)
        super.renderData(widgetRenderData, callback)
    }


    open fun setRefreshCallback(config: GalleryConfig) {
        // With no images, currentImageKey keeps its earlier value. The modulo keeps the index
        // inside the current list size.
        if(config.images.isNotEmpty()) {
            imageKeys = config.images.toTypedArray()
            val nextIndex = nextImageIndex(config)
            currentImageKey = imageKeys[nextIndex % imageKeys.size]
        }
    }

    override fun renderJson(json: String, callback: (Int, Long, RemoteViews?) -> Unit) {
        val layout = ViewCache.getView(getContext(), InflaterKey(layoutId))
        renderWidget(JsonUtils.parseClass(json, GalleryConfig::class.java), layout) {
            val remoteViews = RemoteViews(getContext().packageName, R.layout.cf_wallpaper_common_widget_bitmap_container)
            // If the capture returns null, the RemoteViews are still sent, only without the widget
            // bitmap.
            val bitmap = BitmapUtils.captureView(layoutWidth, layoutHeight, layout, getTag())
            bitmap?.let {
                remoteViews.setImageViewBitmap(R.id.iv_widget, it)
            }
            callback.invoke(R.id.widget_root, TimeUnit.MINUTES.toMillis(1), remoteViews)
        }
    }
}
