/*
 * Loads widget bitmaps through the common ImageLoader in two forms, a callback form and a suspend
 * form built on it, and both drop entries whose bitmap is null.
 */
package com.cf.balalaper.widget.loader

import android.content.Context
import android.graphics.Bitmap
import com.cf.commonlib.image.ImageLoader
import kotlinx.coroutines.Job

object WidgetImageLoader {
    // 将回调式加载挂起等待，直到回调返回结果
    suspend fun loadBitmaps(
        context: Context,
        list: List<ImageInfo>
    ): Map<String, Bitmap> {
        // The Job serves only as a completion signal, and if ImageLoader never calls back, join
        // waits indefinitely.
        val d = Job()
        var result: Map<String, Bitmap>? = null
        loadBitmapsWithCallback(context, list) {
            result = it
            d.complete()
        }

        d.join()
        return result ?: emptyMap()
    }

    fun loadBitmapsWithCallback(
        context: Context,
        imageInfos: List<ImageInfo>,
        callback: ((Map<String, Bitmap>) -> Unit)?
    ) {
        // A null result becomes an empty map and null bitmaps are removed, so {a: bmp, b: null}
        // yields {a: bmp}.
        ImageLoader.loadBitmaps(context, imageInfos) { loaded ->
            callback?.invoke(loaded.orEmpty().mapNotNull { (k, v) -> v?.let { k to it } }.toMap())
        }
    }
}
