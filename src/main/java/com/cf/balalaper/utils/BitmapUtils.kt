/*
 * Produces bitmaps from content URIs, laid-out views and EXIF-tagged files, and rounds or rotates
 * existing ones. View captures and rounded copies are drawn into bitmaps held in weak-valued
 * caches keyed by size and tag. A later call with the same key therefore clears and redraws the
 * same Bitmap object that an earlier caller received. Out-of-memory errors are caught and become a
 * null result or the unchanged input.
 */
package com.cf.balalaper.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.exifinterface.media.ExifInterface
import java.io.File

object BitmapUtils {
    /**
     * An entry lives only while something else still holds its bitmap; once the bitmap is
     * collected, the next lookup builds a new one.
     */
    private val viewBitmapCache = WeakValueMap<BitmapCreatorKey, Bitmap>()
    private val roundedBitmapCache = WeakValueMap<BitmapCreatorKey, Bitmap>()
    /**
     * One RectF and one Rect per thread are reused by toRoundedCorners, so calls on different
     * threads never share them.
     */
    private val rectFHolder = RectFThreadLocal()
    private val rectHolder = RectThreadLocal()

    private class RectFThreadLocal : ThreadLocal<RectF>() {
        override fun initialValue(): RectF {
            return createRectF()
        }

        fun createRectF(): RectF {
            return RectF()
        }
    }

    private class RectThreadLocal : ThreadLocal<Rect>() {
        override fun initialValue(): Rect {
            return createRect()
        }

        fun createRect(): Rect {
            return Rect()
        }
    }

    @Suppress("DEPRECATION")
    fun loadBitmapFromUri(context: Context, uri: Uri): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            bitmap = MediaStore.Images.Media.getBitmap(
                context.contentResolver,
                uri
            )
        } catch (e: OutOfMemoryError) {
        } catch (e: Exception) {
        }
        return bitmap
    }


    fun captureView(width: Int, height: Int, view: View, tag: Any?): Bitmap {
        var tempWidth = width
        var tempHeight = height
        var widthMeasureSpec = View.MeasureSpec.EXACTLY
        var heightMeasureSpec = View.MeasureSpec.EXACTLY
        // A negative size means unconstrained, e.g. width -1 and height 200 measure the view at
        // its own preferred width and exactly 200 pixels high.
        if (tempWidth < 0) {
            tempWidth = 0
            widthMeasureSpec = View.MeasureSpec.UNSPECIFIED
        }
        if (tempHeight < 0) {
            tempHeight = 0
            heightMeasureSpec = View.MeasureSpec.UNSPECIFIED
        }
        val measureSpecWidth = View.MeasureSpec.makeMeasureSpec(tempWidth, widthMeasureSpec)
        val measureSpecHeight = View.MeasureSpec.makeMeasureSpec(tempHeight, heightMeasureSpec)
        view.measure(measureSpecWidth, measureSpecHeight)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        // Keyed by the measured size, not the requested one, so the cache entry matches the bitmap
        // actually drawn.
        val key = BitmapCreatorKey(width = view.measuredWidth, height = view.measuredHeight, tag = tag)
        var bitmap = viewBitmapCache.get(key)
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(
                view.measuredWidth,
                view.measuredHeight,
                Bitmap.Config.ARGB_8888
            )
            viewBitmapCache[key] = bitmap
        }
        val canvas = Canvas(bitmap)
        // Wipes whatever an earlier capture left in a reused bitmap before drawing.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR)
        view.draw(canvas)
        canvas.setBitmap(null)
        return bitmap
    }

    fun toRoundedCorners(bitmap: Bitmap?, cornerRadius: Float, tag: Any?): Bitmap? {
        bitmap ?: return null
        try {
            val key = BitmapCreatorKey(width = bitmap.width, height = bitmap.height, tag = tag)
            var cacheResult = roundedBitmapCache.get(key)
            if (cacheResult == null) {
                cacheResult = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
                roundedBitmapCache[key] = cacheResult
            }
            val canvas = Canvas(cacheResult)
            canvas.drawColor(0, PorterDuff.Mode.CLEAR)
            val rect = rectHolder.get()
            rect.set(0, 0, bitmap.width, bitmap.height)
            val rectF = rectFHolder.get()
            rectF.set(rect)
            // The shader paints the source pixels inside the rounded rectangle; clamping never
            // shows because the rectangle matches the source size.
            val bitmapShader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            val paint = Paint().apply {
                isAntiAlias = true
                isDither = true
                shader = bitmapShader
                color = Color.WHITE
            }
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint)
            canvas.setBitmap(null)
            return cacheResult
        } catch (e: OutOfMemoryError) {
        }
        return null
    }

    fun getExifRotation(path: String?): Int {
        if (path == null) {
            return 0
        }
        try {
            val exif = ExifInterface(File(path))
            val orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            // Only the three plain rotations map to degrees; mirrored, transposed and missing
            // orientations give 0, as does any read failure such as a missing file.
            return when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    fun rotateBitmap(bitmap: Bitmap, degrees: Int): Bitmap {
        val m = Matrix().apply {
            postRotate(degrees.toFloat())
        }
        var result: Bitmap? = null
        try {
            // The filter flag smooths the rotated pixels; e.g. 90 degrees on a 400x300 bitmap
            // yields 300x400.
            result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, m, true)
        } catch (e: OutOfMemoryError) {
        }
        result = result ?: bitmap
        // On success the source is recycled, so callers must use only the returned bitmap; the
        // identity check avoids recycling it when the source itself comes back, as after an
        // out-of-memory error.
        if (result != bitmap) {
            bitmap.recycle()
        }
        return result
    }
}
