package com.cf.effects

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.SurfaceHolder
import com.cf.effects.render.EffectRenderer

object EffectUtils {
    object Factory {
        /** The type the renderer was created with; -1 without a renderer. */
        fun typeOf(renderer: EffectRenderer?): Int = renderer?.type ?: -1

        /** A renderer for the effect; the previous one is released. */
        fun create(name: String, context: Context, holder: SurfaceHolder?, type: Int, old: EffectRenderer?, isPreview: Boolean): EffectRenderer {
            old?.release()
            return EffectRenderer(name, type, holder)
        }

        /** The content text (and its source below it) as a picture to lay over the effect. */
        fun createText(context: Context, content: String, source: String): Bitmap {
            val density = context.resources.displayMetrics.density
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; textSize = 18 * density }
            val lines = listOf(content, source)
            val width = (lines.maxOf { paint.measureText(it) }.toInt()).coerceAtLeast(1)
            val lineHeight = paint.fontSpacing
            val bitmap = Bitmap.createBitmap(width, (lineHeight * lines.size).toInt(), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            lines.forEachIndexed { i, line -> canvas.drawText(line, 0f, lineHeight * (i + 1) - paint.descent(), paint) }
            return bitmap
        }
    }
}
