/*
 * Loads several images into bitmaps through Glide at the same time and reports them together in
 * one callback. `loadBitmaps` removes empty paths and repeated instances, then resolves each path
 * to a URL, a plain file path or a file in the widget directory. It applies cropping or rounding
 * and submits one request per image, each with its own `LoadListener`. Every listener shares one
 * result map, keyed by the original path, and one countdown. The listener that brings the
 * countdown to zero calls `onLoadFinish`; an image that failed to load maps to null.
 */
package com.cf.commonlib.image

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import kotlin.jvm.internal.Ref
import java.util.ArrayList
import java.util.LinkedHashMap

object ImageLoader {
    /**
     * `ImageInfo` does not override `equals`, so `contains` only removes the same object added
     * twice. Two infos with the same path both stay and write to the same map key.
     */
    private fun filterImages(images: List<ImageInfo>): List<ImageInfo> {
        val resultImages: MutableList<ImageInfo> = ArrayList()
        for (info in images) {
            if (!TextUtils.isEmpty(info.path)) {
                if (!resultImages.contains(info)) {
                    resultImages.add(info)
                }
            }
        }
        return resultImages
    }

    /**
     * For example, "a.png" becomes "<filesDir>/balala/widget/a.png".
     */
    fun getWidgetPath(mContext: Context, widgetPath: String): String {
        return mContext.filesDir.path + "/balala/widget/" + widgetPath
    }

    fun loadBitmaps(context: Context, imageInfos: List<ImageInfo>, onLoadFinish: ((Map<String, Bitmap?>?) -> Unit)?) {
        val result: MutableMap<String, Bitmap?> = LinkedHashMap()
        val images = filterImages(imageInfos)
        if (images.isEmpty()) {
            onLoadFinish?.invoke(result)
            return
        }
        // Glide refuses to start a load for a destroyed Activity, so the caller gets an empty map
        // right away instead.
        if (context is Activity) {
            if (context.isFinishing || context.isDestroyed) {
                onLoadFinish?.invoke(result)
                return
            }
        }
        // A single mutable counter is shared by every listener. It starts at the number of
        // filtered images and counts down once per finished load, whether the load succeeded or
        // failed.
        val taskCount = Ref.IntRef()
        taskCount.element = images.size
        for (info in images) {
            val path = info.path
            val radius = info.radius
            val blur = info.centerCrop
            // A negative size becomes `SIZE_ORIGINAL`, so the image is decoded at its full size.
            val width = if (info.width < 0) Target.SIZE_ORIGINAL else info.width
            val height = if (info.height < 0) Target.SIZE_ORIGINAL else info.height
            val filePath: String
            filePath = if (path.startsWith("http")) {
                path
            } else if (path.startsWith("file://")) {
                path.replace("file://", "")
            } else {
                getWidgetPath(context, path)
            }
            var requestBuilder = Glide.with(context).asBitmap().load(filePath).addListener(LoadListener(result, path, images, onLoadFinish, taskCount))
            // `blur` holds the center-crop flag. The image is cropped first, then rounded, so the
            // corners apply to the cropped frame.
            if (blur && radius > 0) {
                requestBuilder = requestBuilder.transform(MultiTransformation(CenterCrop(), RoundedCorners(radius)))
            } else if (blur) {
                requestBuilder = requestBuilder.transform(CenterCrop())
            } else if (radius > 0) {
                requestBuilder = requestBuilder.transform(RoundedCorners(radius))
            }
            // The returned future is not kept; results arrive only through the listener.
            requestBuilder.submit(width, height)
        }
    }

    /**
     * One listener per image. It records that image under its original `path` and decrements the
     * shared counter.
     */
    private class LoadListener internal constructor(private val map: MutableMap<String, Bitmap?>, private val path: String, private val list: List<ImageInfo>, private val onLoadFinish: ((Map<String, Bitmap?>?) -> Unit)?, private val taskCount: Ref.IntRef) : RequestListener<Bitmap> {
        // submit() calls the listeners on Glide's worker threads, several images at once: the shared map and count are
        // updated under one lock, or an image or the last count is lost and the widget is never drawn.
        fun handleResource(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            synchronized(map) {
                map[path] = resource
                --taskCount.element
                // The callback runs while the lock is held, on Glide's thread.
                if (taskCount.element <= 0) onLoadFinish?.invoke(map)
            }
            // Returning true tells Glide the resource was handled, so the target is not notified
            // and the bitmap reaches the caller only through the map.
            return true
        }

        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
            synchronized(map) {
                // A failure still adds the key and decrements the count, so `onLoadFinish` fires
                // even if every image fails.
                map[path] = null
                --taskCount.element
                if (taskCount.element <= 0) onLoadFinish?.invoke(map)
            }
            return false
        }

        override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            return handleResource(resource, model, target, dataSource, isFirstResource)
        }

    }
}
