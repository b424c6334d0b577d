package com.cf.balalaper.widget.widgets.clock.dialclock

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import java.util.Calendar

/**
 * An analog clock face drawn from bitmaps: background face, dial, hour/minute/second hands (each a
 * dial-sized image pointing at 12, turned about the centre) and a foreground border. A hand with
 * no image is drawn as a line pointerWidth wide. The last argument of each setter asks for a redraw.
 */
class AnalogClock @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var dial: Bitmap? = null
    private var hour: Bitmap? = null
    private var minute: Bitmap? = null
    private var second: Bitmap? = null
    private var foreground: Bitmap? = null
    private var face: Bitmap? = null
    private var faceColor = Color.TRANSPARENT
    private val tints = arrayOfNulls<Int>(4)
    private var dialWidth = 0
    private var dialHeight = 0
    private var pointerWidth = 6
    private var time = Calendar.getInstance()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    fun setDialSize(width: Int, height: Int, pointerWidth: Int) {
        dialWidth = width; dialHeight = height; this.pointerWidth = pointerWidth
    }

    private fun set(redraw: Boolean, block: () -> Unit) { block(); if (redraw) invalidate() }
    fun setDialBitmap(bitmap: Bitmap?, redraw: Boolean) = set(redraw) { dial = bitmap }
    fun setHourBitmap(bitmap: Bitmap?, redraw: Boolean) = set(redraw) { hour = bitmap }
    fun setMinuteBitmap(bitmap: Bitmap?, redraw: Boolean) = set(redraw) { minute = bitmap }
    fun setSecondBitmap(bitmap: Bitmap?, redraw: Boolean) = set(redraw) { second = bitmap }
    fun setForegroundBitmap(bitmap: Bitmap?, redraw: Boolean) = set(redraw) { foreground = bitmap }
    fun setBackgroundFace(color: Int?, bitmap: Bitmap?, redraw: Boolean) = set(redraw) { faceColor = color ?: Color.TRANSPARENT; face = bitmap }
    fun setDialTint(color: Int, redraw: Boolean) = set(redraw) { tints[0] = color }
    fun setHourTint(color: Int, redraw: Boolean) = set(redraw) { tints[1] = color }
    fun setMinuteTint(color: Int, redraw: Boolean) = set(redraw) { tints[2] = color }
    fun setSecondTint(color: Int, redraw: Boolean) = set(redraw) { tints[3] = color }

    /** Reads the current time and redraws the hands. */
    fun syncTime() {
        time = Calendar.getInstance()
        invalidate()
    }

    /** Hand angles in degrees from 12 o'clock: hour, minute, second. */
    fun handAngles(): FloatArray {
        val h = time[Calendar.HOUR] ; val m = time[Calendar.MINUTE]; val s = time[Calendar.SECOND]
        return floatArrayOf((h + m / 60f) * 30f, (m + s / 60f) * 6f, s * 6f)
    }

    private fun draw(canvas: Canvas, bitmap: Bitmap?, rect: RectF, tint: Int?) {
        bitmap ?: return
        paint.colorFilter = tint?.let { PorterDuffColorFilter(it, PorterDuff.Mode.SRC_IN) }
        canvas.drawBitmap(bitmap, null, rect, paint)
        paint.colorFilter = null
    }

    override fun onDraw(canvas: Canvas) {
        val full = RectF(0f, 0f, width.toFloat(), height.toFloat())
        if (face == null && faceColor != Color.TRANSPARENT) canvas.drawColor(faceColor)
        draw(canvas, face, full, null)
        val w = if (dialWidth > 0) dialWidth else width
        val h = if (dialHeight > 0) dialHeight else height
        val cx = width / 2f; val cy = height / 2f
        val dialRect = RectF(cx - w / 2f, cy - h / 2f, cx + w / 2f, cy + h / 2f)
        draw(canvas, dial, dialRect, tints[0])
        handAngles().forEachIndexed { i, angle ->
            canvas.save()
            canvas.rotate(angle, cx, cy)
            val hand = arrayOf(hour, minute, second)[i]
            if (hand != null) draw(canvas, hand, dialRect, tints[i + 1]) else {
                paint.color = tints[i + 1] ?: Color.DKGRAY
                paint.strokeWidth = pointerWidth.toFloat() / (i + 1)
                canvas.drawLine(cx, cy, cx, cy - h / 2f * (0.5f + 0.15f * i), paint)
            }
            canvas.restore()
        }
        draw(canvas, foreground, full, null)
    }
}
