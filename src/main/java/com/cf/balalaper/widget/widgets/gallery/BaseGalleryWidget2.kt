/*
 * Renders a photo-gallery widget from a JSON config into one bitmap held by RemoteViews.
 * renderJson takes an inflated layout from ViewCache and parses a GalleryConfig. loadImages then
 * stores the photo list and builds the bitmap requests: two backgrounds and a border first, then
 * the photos via fillImagePaths. When the bitmaps arrive, the background, frame and photos are
 * bound, and the whole view is captured into the RemoteViews. Subclasses override getLayoutId,
 * fillImagePaths and bindImages together, so each photo index a subclass requests must match the
 * view it binds.
 */
package com.cf.balalaper.widget.widgets.gallery

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.PaintDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import com.cf.balalaper.utils.BitmapUtils
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.InflaterKey
import com.cf.balalaper.widget.loader.ViewCache
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.gallery2.GalleryConfig
import com.cf.balalaper.widget.widgets.layer.model.PhotoItem
import com.cmcm.cfwallpaper.R

open class BaseGalleryWidget2(context: Context, tag: String) : BaseWidget2(context, tag) {

    /**
     * Read once from resources and reused for every rounded request and for the solid-colour
     * background.
     */
    private val cornerRadius: Int = context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)
    private var images: List<PhotoItem> = emptyList()

    open fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_gallery_small_type4
    }

    open fun getHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    }

    open fun getWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)
    }

    /**
     * Default layout: each photo is requested at half of getHeight() and the full getWidth(), with
     * the widget corner radius.
     */
    open fun fillImagePaths(imagePaths: MutableList<ImageInfo>, mImages: List<PhotoItem>) {
        for (item in mImages) {
            imagePaths.add(ImageInfo(item.photoPath, (getHeight() / 2), getWidth(), getCornerRadius(), true))
        }
    }

    /**
     * The size checks let this default accept zero, one or more photos; a path missing from data
     * yields null, which clears that ImageView.
     */
    open fun bindImages(layout: View, data: Map<String, Bitmap>) {
        if (getImages().isNotEmpty()) {
            val ivLeft = layout.findViewById<ImageView>(R.id.imageViewLeft)
            ivLeft?.setImageBitmap(data[getImages()[0].photoPath])
        }
        if (getImages().size > 1) {
            val ivRight = layout.findViewById<ImageView>(R.id.imageViewRight)
            ivRight?.setImageBitmap(data[getImages()[1].photoPath])
        }
    }

    /**
     * When the JSON does not parse to a model, loadImages returns early and onRendered is never
     * invoked.
     */
    override fun renderJson(json: String, onRendered: (Int, Long, RemoteViews?) -> Unit) {
        ViewCache.getView(getContext(), InflaterKey(getLayoutId())).also {
            val model = JsonUtils.parseClass(json, GalleryConfig::class.java)
            loadImages(model, it) {
                val remoteView = RemoteViews(getContext().packageName, R.layout.cf_wallpaper_common_widget_bitmap_container)
                remoteView.setImageViewBitmap(
                    R.id.iv_widget,
                    BitmapUtils.captureView(getHeight(), getWidth(), it, getTag())
                )
                // The interval is 1000 × 60 × 60 × 24 = 86,400,000 ms, which is one day.
                onRendered.invoke(R.id.widget_root, 1000 * 60 * 60 * 24L, remoteView)
            }
        }
    }

    private fun loadImages(model: GalleryConfig?, frame: View, onLoadFinished: () -> Unit) {
        if (model == null) {
            return
        }
        // This must run before fillImagePaths and the bind step, because both read the list
        // through getImages().
        setImages(model.photoItemList)
        // The backgrounds and border go first and the photos are appended after them; the border
        // is requested without a corner radius.
        val imagePaths = mutableListOf(
            ImageInfo(model.backgroundImage, getHeight(), getWidth(), getCornerRadius(), true),
            ImageInfo(model.backgroundImage2, getHeight(), getWidth(), getCornerRadius(), true),
            ImageInfo(model.borderImage, getHeight(), getWidth()),
        )
        fillImagePaths(imagePaths, getImages())
        // All binding and the final capture happen only inside this callback, after the bitmaps
        // are loaded.
        WidgetImageLoader.loadBitmapsWithCallback(getContext(), imagePaths) {
            bindBackground(frame, model, it)
            bindFrame(frame, it, model)
            bindImages(frame, it)
            onLoadFinished.invoke()
        }
    }

    open fun setImages(images: List<PhotoItem>) {
        this.images = images
    }

    private fun bindFrame(
        view: View, images: Map<String, Bitmap>, model: GalleryConfig
    ) {
        view.findViewById<ImageView>(R.id.iv_frame)?.setImageBitmap(
            images[model.borderImage]
        )
    }

    fun getCornerRadius(): Int {
        return cornerRadius
    }

    open fun getImages(): List<PhotoItem> {
        return images
    }

    /**
     * Exactly one of the bitmap and the background is set and the other is cleared. With an image
     * path, the bitmap shows. Without one, a PaintDrawable in bgColor, rounded to the widget
     * radius, shows instead.
     */
    open fun bindBackground(layout: View, model: GalleryConfig, image: Map<String, Bitmap>) {
        layout.findViewById<ImageView>(R.id.iv_bg)?.apply {
            if (!TextUtils.isEmpty(model.backgroundImage)) {
                setImageBitmap(image[model.backgroundImage])
                background = null
            } else {
                background = PaintDrawable(model.bgColor).apply {
                    setCornerRadius(getCornerRadius().toFloat())
                }
                setImageBitmap(null)
            }
        }
    }

}
