/*
 * Cuts the largest centered square out of a bitmap and paints it as an anti-aliased circle onto a
 * square bitmap taken from Glide's pool.
 */
package com.cf.balalaper.common.imageloader.transform

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class CircleCrop : BitmapTransformation() {
  override fun transform(pool: BitmapPool,
                         toTransform: Bitmap,
                         outWidth: Int, outHeight: Int): Bitmap {
    // outWidth and outHeight are not used, so the result's side is the shorter edge of the source,
    // not the requested size.
    return circleCrop(pool, toTransform)
  }

  override fun updateDiskCacheKey(messageDigest: MessageDigest) {}

  private fun circleCrop(pool: BitmapPool, source: Bitmap): Bitmap {

    // For a 200x120 source, size is 120, x is (200-120)/2 = 40 and y is 0, so the middle 120x120
    // region is kept.
    val size = Math.min(source.width, source.height)
    val x = (source.width - size) / 2
    val y = (source.height - size) / 2
    val squared = Bitmap.createBitmap(source, x, y, size, size)
    val result = pool[size, size, Bitmap.Config.ARGB_8888]
    val canvas = Canvas(result)
    val paint = Paint()
    paint.shader = BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
    paint.isAntiAlias = true
    val r = size / 2f
    // A circle centered at (r, r) with radius r just touches all four edges of the size x size
    // bitmap; the CLAMP shader maps the squared pixels one-to-one.
    canvas.drawCircle(r, r, r, paint)
    return result
  }
}
