package com.cf.balalaper.common.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** A row of dashes; the first [setProgressPercent] percent of them are lit. */
class DashLineProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var percent = 0
    private var progressColor = Color.WHITE

    fun setProgressPercent(percent: Int) {
        this.percent = percent.coerceIn(0, 100)
        invalidate()
    }

    fun setProgressWithColor(percent: Int, color: Int) {
        progressColor = color
        setProgressPercent(percent)
    }

    override fun onDraw(canvas: Canvas) {
        val dashes = 20
        val step = width / dashes.toFloat()
        val lit = dashes * percent / 100
        for (i in 0 until dashes) {
            paint.color = if (i < lit) progressColor else Color.parseColor("#33FFFFFF")
            canvas.drawRect(i * step, 0f, i * step + step * 0.6f, height.toFloat(), paint)
        }
    }
}
