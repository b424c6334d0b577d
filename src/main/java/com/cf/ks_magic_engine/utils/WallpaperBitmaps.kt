package com.cf.ks_magic_engine.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.os.Handler
import android.os.Looper

object WallpaperBitmaps {
    interface BitmapCallback {
        fun onBitmap(bitmap: Bitmap)
    }

    /** The centred part of the bitmap with the screen's aspect ratio. */
    fun computeRect(context: Context, bitmap: Bitmap): Rect {
        val metrics = context.resources.displayMetrics
        val screenRatio = metrics.widthPixels.toFloat() / metrics.heightPixels
        val w = bitmap.width
        val h = bitmap.height
        return if (w.toFloat() / h > screenRatio) {
            val cropW = (h * screenRatio).toInt()
            Rect((w - cropW) / 2, 0, (w + cropW) / 2, h)
        } else {
            val cropH = (w / screenRatio).toInt()
            Rect(0, (h - cropH) / 2, w, (h + cropH) / 2)
        }
    }

    /** Decodes the file off the main thread; the callback runs on the main thread, not at all if it fails. */
    fun loadBitmap(context: Context, path: String, callback: BitmapCallback) {
        val main = Handler(Looper.getMainLooper())
        Thread {
            BitmapFactory.decodeFile(path)?.let { bitmap -> main.post { callback.onBitmap(bitmap) } }
        }.start()
    }
}
