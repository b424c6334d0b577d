package com.cf.ks_magic_engine.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color

/**
 * The background used when a magic wallpaper has no picture: a plain dark blue.
 */
object DefaultBitmaps {
    fun defaultBitmap(context: Context): Bitmap =
        Bitmap.createBitmap(64, 64, Bitmap.Config.RGB_565).apply { eraseColor(Color.rgb(13, 27, 62)) }
}
