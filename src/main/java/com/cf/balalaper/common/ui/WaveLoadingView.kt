package com.cf.balalaper.common.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import kotlin.math.sin

/** A box filled from the bottom up to [setProcess] percent, with a wavy surface. */
class WaveLoadingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#6C8CFF") }
    private val path = Path()
    private var percent = 0

    fun setProcess(percent: Int) {
        this.percent = percent.coerceIn(0, 100)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val level = height * (100 - percent) / 100f
        val amplitude = if (percent in 1..99) height / 20f else 0f
        path.reset()
        path.moveTo(0f, height.toFloat())
        for (x in 0..width step 4) {
            path.lineTo(x.toFloat(), level + amplitude * sin(x * 2 * Math.PI / width.coerceAtLeast(1)).toFloat())
        }
        path.lineTo(width.toFloat(), height.toFloat())
        path.close()
        canvas.drawPath(path, paint)
    }
}
