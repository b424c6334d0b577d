package com.cf.balalaper.widget.loader

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

object BitmapGenerator {
    /**
     * A width x height bitmap filled with color, its corners rounded by radiusDp.
     */
    fun createRoundedBitmap(width: Int, height: Int, color: Int, radiusDp: Float): Bitmap {
        val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val radius = radiusDp * Resources.getSystem().displayMetrics.density
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
        Canvas(bitmap).drawRoundRect(RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()), radius, radius, paint)
        return bitmap
    }
}
