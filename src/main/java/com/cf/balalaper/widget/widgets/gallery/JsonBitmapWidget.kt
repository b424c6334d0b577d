/*
 * Renders a small gallery widget from a JSON config by parsing it into a GalleryConfig, taking a
 * reusable view from ViewCache and loading three bitmaps: a rotating photo, a background and a
 * frame. The bitmaps are bound into the view, and the view is then captured as one bitmap and
 * placed into RemoteViews. The photo steps through config.images using a counter shared by all
 * instances, and falls back to currentImage when that list is empty. The caller gets its result
 * only through onComplete, after the loader callback runs.
 */
package com.cf.balalaper.widget.widgets.gallery

import android.content.Context
import android.graphics.drawable.PaintDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import com.cf.balalaper.utils.BitmapUtils
import com.cf.balalaper.utils.DensityUtils
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.InflaterKey
import com.cf.balalaper.widget.loader.ViewCache
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.gallery2.GalleryConfig
import com.cmcm.cfwallpaper.R

class JsonBitmapWidget(context: Context, tag: String) : BaseWidget2(context, tag) {

    val radius: Int by lazy {
        context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_widget_radius)
    }

    companion object {
        // Shared across instances so every refresh moves on to the next image
        private var rotationIndex: Int = 0
    }

    private fun dpToPx(dp: Int): Int {
        return DensityUtils.dpToPx(getContext(), dp.toFloat())
    }

    private fun pickText(config: GalleryConfig): String {
        return if (config.images.isNotEmpty()) {
            val imageArray = config.images.toTypedArray()
            // The modulo keeps the read in range even if the list shrank since the last call; with
            // 3 images and index 2 this returns images[2].
            val result = imageArray[rotationIndex % imageArray.size]
            // When widget_flutter is 1 (the Flutter preview) the index stays put, so the same image repeats.
            if (1 != config.widgetFlutter.toInt()) {
                rotationIndex++
            }
            // Wraps after the increment, so with 3 images the index goes 2 → 3 → 0.
            if (rotationIndex >= imageArray.size) {
                rotationIndex = 0
            }
            result

        } else {
            config.currentImage
        }
    }

    private fun renderConfig(config: GalleryConfig?, view: View, onComplete: () -> Unit) {
        // With no parsed config the view is captured as it stands in the cache, and the caller
        // still gets a result.
        if (config == null) {
            onComplete()
            return
        }

        val text = pickText(config)
        // The loader returns bitmaps keyed by path, so the lookups below use these same strings;
        // the background is requested with the corner radius and center-crop set.
        val imagePaths = listOf(
            ImageInfo(text, dpToPx(80), dpToPx(107)),
            ImageInfo(config.backgroundImage, getBoxHeight(), getBoxSize(), radius, true),
            ImageInfo(config.borderImage, getBoxHeight(), getBoxSize()),
        )
        WidgetImageLoader.loadBitmapsWithCallback(getContext(), imagePaths) { bitmaps ->

            val ivBg = view.findViewById<ImageView>(R.id.iv_bg)
            ivBg?.let {
                if (!TextUtils.isEmpty(config.backgroundImage)) {
                    ivBg.setImageBitmap(bitmaps[config.backgroundImage])
                    ivBg.background = null
                } else {
                    ivBg.setImageBitmap(null)
                    val paintDrawable = PaintDrawable(config.bgColor)
                    paintDrawable.setCornerRadius(radius.toFloat())
                    ivBg.background = paintDrawable
                }
            }
            view.findViewById<ImageView>(R.id.iv_frame)
                ?.setImageBitmap(bitmaps[config.borderImage])
            view.findViewById<ImageView>(R.id.imageView)?.setImageBitmap(bitmaps[text])
            // Must be called inside the loader callback so that the capture happens only after the
            // bitmaps are bound.
            onComplete()
        }

    }

    override fun renderJson(
        jsonString: String,
        onComplete: (rootViewId: Int, interval: Long, remoteViews: RemoteViews?) -> Unit
    ) {
        val galleryConfig = JsonUtils.parseClass(jsonString, GalleryConfig::class.java)

        val view = ViewCache.getView(
            getContext(), InflaterKey(
                layoutId = getLayoutId(),
                width = getBoxHeight(),
                height = getBoxSize()
            )
        )
        // Wraps the captured snapshot in a single-image container layout rather than inflating the
        // gallery layout remotely.
        val remoteViews =
            RemoteViews(getContext().packageName, R.layout.cf_wallpaper_common_widget_bitmap_container)

        renderConfig(galleryConfig, view) {
            val bitmap =
                BitmapUtils.captureView(getBoxHeight(), getBoxSize(), view, getTag())
            // If capture fails, RemoteViews is still delivered, just without an image in
            // iv_widget.
            bitmap?.let {
                remoteViews.setImageViewBitmap(R.id.iv_widget, bitmap)
            }

            // The interval is 60,000 ms, one minute; the 1L makes the product a Long.
            onComplete(R.id.widget_root, 1L * 60 * 1000, remoteViews)
        }
    }

    /**
     * getBoxHeight and getBoxSize read the same dimension, so the cached view and capture are
     * square.
     */
    fun getBoxHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    }

    fun getBoxSize(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    }

    fun getLayoutId(): Int = R.layout.cf_wallpaper_gallery_small_type2
}
