/*
 * Draws a ring-shaped gauge: a faint full-length track arc and, over it, a progress arc whose
 * length is the value's share of the min–max range, with optional min and max labels curved along
 * an inner circle. Geometry, range, colors and text settings come from styled attributes in the
 * constructor. onSizeChanged must run before drawing so that the arc and label bounds match the
 * view size. setValue and setTextColor change state and request a redraw.
 */
package com.cf.balalaper.widget.widgets.dashboard.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.cf.balalaper.utils.ColorUtils
import com.cmcm.cfwallpaper.R
import com.cf.balalaper.utils.DensityUtils
import kotlin.math.PI

class IncompleteProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyle: Int = 0
) : View(context, attrs, defStyle) {

    private val progressPaint = Paint().apply {
        isAntiAlias = true
        isDither = true
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        style = Paint.Style.STROKE
    }

    private val trackPaint = Paint().apply {
        isAntiAlias = true
        isDither = true
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        style = Paint.Style.STROKE
    }

    private val textPaint = Paint().apply {
        isAntiAlias = true
        isDither = true
    }

    /**
     * Read once from attributes; the paints only receive it in updateBounds, and it also sets how
     * far the label circle is inset.
     */
    private var strokeWidth = 0f
    /**
     * Degrees, clockwise from three o'clock as Canvas uses them; the defaults end at 130 + 280 =
     * 410, i.e. 50, leaving an 80-degree opening centred at the bottom.
     */
    private var startAngle = 130f
    private var sweepAngle = 280f

    private val arcBounds = RectF()
    private val innerArcBounds = RectF()
    private val textPath = Path()

    /**
     * With both bounds at the default 0 the range is empty, so no progress arc appears until the
     * attributes give a larger max.
     */
    private var minValue = 0f
    private var maxValue = 0f
    private var value = 0f

    private var progressColor = 0
    private var trackColor = 0

    private var showText = false
    private var labelPadding = 0f
    private var textSize: Float = 0f

    init {
        val array =
            context.obtainStyledAttributes(attrs, R.styleable.IncompleteProgressBar)

        // Attribute indices within the IncompleteProgressBar styleable
        strokeWidth = array.getDimension(
            10,
            1f * DensityUtils.dpToPx(context, 9f)
        )
        minValue = array.getFloat(3, 0f)
        maxValue = array.getFloat(2, 0f)
        value = array.getFloat(0, 0f)
        startAngle = array.getFloat(9, 130f)
        sweepAngle = array.getFloat(11, 280f)

        progressColor = array.getColor(8, Color.WHITE)
        trackColor = array.getColor(1, Color.BLACK)

        showText = array.getBoolean(7, false)
        labelPadding = array.getDimension(5, 0f)
        textSize = array.getDimension(6, 0f)

        textPaint.color =  array.getColor(4, Color.WHITE)
        textPaint.textSize = textSize

        array.recycle()
    }

    private fun updateBounds() {
        val w = width
        val h = height
        val halfStroke = strokeWidth / 2f
        // Insetting by half the stroke keeps the whole centred stroke inside the view.
        arcBounds.set(
            halfStroke, halfStroke, w.toFloat() - halfStroke, h.toFloat() - halfStroke
        )

        progressPaint.strokeWidth = strokeWidth
        trackPaint.strokeWidth = strokeWidth

        // 更新内层圆弧边界，用于绘制文本
        innerArcBounds.set(
            strokeWidth,
            strokeWidth,
            w - strokeWidth,
            h - strokeWidth
        )
    }

    private fun drawLabels(canvas: Canvas) {
        textPath.reset()
        // drawTextOnPath lays each label clockwise from the start of its 180-degree arc.
        textPath.addArc(innerArcBounds, getMaxLabelAngle(), 180f)

        canvas.drawTextOnPath(maxValue.toInt().toString(), textPath, 0f, 0f, textPaint)

        textPath.reset()
        textPath.addArc(innerArcBounds, getMinLabelAngle(), 180f)

        canvas.drawTextOnPath(minValue.toInt().toString(), textPath, 0f, 0f, textPaint)
    }

    /**
     * Maps value into 0..1; e.g. min 0, max 100, value 25 gives 0.25, 130 clamps to 1, -5 to 0,
     * and an empty or inverted range gives 0.
     */
    private fun getProgressFraction(): Float {
        val range = maxValue - minValue
        if (range <= 0f) return 0f
        val progress = (value - minValue) / range
        return progress.coerceAtMost(1f).coerceAtLeast(0f)
    }

    /**
     * Puts the max label just past the arc's end, with a gap of half a stroke plus padding
     * converted to degrees as length*360/(π*width), width being the inner diameter; e.g. width
     * 200, stroke 18, padding 4 gives 13*360/628.3 ≈ 7.4 degrees.
     */
    private fun getMaxLabelAngle(): Float {
        val radius = innerArcBounds.width()
        val additionalAngle = if (radius > 0) {
            ((labelPadding + strokeWidth / 2f) * 360f / (radius * PI)).toFloat()
        } else {
            0f
        }

        return startAngle + sweepAngle + additionalAngle
    }

    /**
     * Steps back by the label's measured width plus the same gap, so the text, read clockwise,
     * ends just before the arc's start.
     */
    private fun getMinLabelAngle(): Float {
        val text = minValue.toInt().toString()
        val minLabelWidth = textPaint.measureText(text)
        val radius = innerArcBounds.width()
        val additionalAngle = if (radius > 0) {
            ((minLabelWidth + labelPadding + strokeWidth / 2f) * 360f / (radius * PI)).toFloat()
        } else {
            0f
        }
        return startAngle - additionalAngle
    }

    /**
     * A non-null color recolors both arcs, the track taking it at 0.17 alpha via ColorUtils;
     * out-of-range values are stored as given and clamped only when drawn.
     */
    fun setValue(newValue: Float, color: Int? = null) {
        value = newValue
        color?.let {
            progressColor = color
            trackColor = ColorUtils.INSTANCE.withAlpha(0.17f, color)
        }

        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (strokeWidth <= 0f)
            return

        trackPaint.color = trackColor
        progressPaint.color = progressColor

        // The track goes first so the progress arc paints over it.
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, trackPaint)

        // 绘制进度条
        val progressSweep = sweepAngle * getProgressFraction()
        canvas.drawArc(
            arcBounds, startAngle, progressSweep, false, progressPaint
        )


        if(showText)
            drawLabels(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateBounds()
    }

    fun setTextColor(color: Int) {
        textPaint.color = color
        invalidate()
    }

    companion object
}
