/*
 * Cache key for reusable bitmaps: equal size, config and tag share one.
 */
package com.cf.balalaper.utils

import android.graphics.Bitmap

data class BitmapCreatorKey(
    val width: Int,
    val height: Int,
    val config: Bitmap.Config = Bitmap.Config.ARGB_8888,
    val tag: Any? = null
)
