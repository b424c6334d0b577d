/*
 * Draws a ring-shaped gauge: a sweep-gradient arc from startAngle across sweepAngle, with a small
 * transparent ring cut out of it at the point that curValue takes between minValue and maxValue.
 * The constructor reads the gpb_ attributes and configures both paints. onSizeChanged must run
 * before onDraw, because it builds layerRect, lineRect and the gradient shader from the view size.
 * onDraw draws the marker ring into one layer with maskPaint, then draws the full arc in a second
 * layer whose SRC_OUT mode keeps only the arc pixels outside that ring.
 */
package com.cf.balalaper.widget.widgets.dashboard.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import com.cf.balalaper.R
import com.cf.balalaper.utils.DensityUtils

/**
 * 渐变进度条
 */
@SuppressLint("CustomViewStyleable")
class GradientProgressBar : View {
    private val arcPaint: Paint
    private val maskPaint: Paint
    private val rotationMatrix: Matrix

    // Layer
    private lateinit var layerRect: RectF
    private var strokeWidth: Float

    // Drawable
    private lateinit var lineRect: RectF
    private var gradientColors: IntArray
    private var startAngle: Float
    private var sweepAngle: Float
    private var minValue: Float
    private var maxValue: Float

    private var curValue: Float

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    @SuppressLint("CustomViewStyleable")
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        arcPaint = Paint().apply {
            isAntiAlias = true
            isDither = true
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            style = Paint.Style.STROKE
        }
        maskPaint = Paint().apply {
            isAntiAlias = true
            isDither = true
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            style = Paint.Style.STROKE
        }
        rotationMatrix = Matrix()
        strokeWidth = DensityUtils.dpToPx(getContext(), 9f).toFloat()
        gradientColors = intArrayOf(
            0xFF6EE8F1.toInt(),
            0xFF67F1FB.toInt(),
            0xFFFDD92E.toInt(),
            0xFFF44E43.toInt()
        )
        // The defaults of 132° and 276° leave an 84° gap centered on the bottom: 132 + 276 = 408,
        // which is 48°, and 90° points straight down in canvas angles.
        startAngle = 132f
        sweepAngle = 276f
        val ta = context.obtainStyledAttributes(attrs, R.styleable.GradientProgressBar)
        strokeWidth = ta.getDimension(
            R.styleable.GradientProgressBar_gpb_strokeWidth,
            DensityUtils.dpToPx(context, 9f).toFloat()
        )
        minValue = ta.getFloat(R.styleable.GradientProgressBar_gpb_minValue, 0f)
        // With both bounds left at 0, progressFraction is 0 and the marker sits at startAngle.
        maxValue = ta.getFloat(R.styleable.GradientProgressBar_gpb_maxValue, 0f)
        curValue = ta.getFloat(R.styleable.GradientProgressBar_gpb_curValue, 0f)
        startAngle = ta.getFloat(R.styleable.GradientProgressBar_gpb_startAngle, 132f)
        sweepAngle = ta.getFloat(R.styleable.GradientProgressBar_gpb_sweepAngle, 276f)
        ta.recycle()
        initPaints()
    }

    private fun initPaints() {
        arcPaint.setStrokeWidth(strokeWidth)
        // SRC_OUT keeps source pixels only where the destination is clear, so when its layer is
        // restored the arc loses the part covered by the marker ring.
        arcPaint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_OUT))
        // The marker ring is stroked at a quarter of the arc's stroke width.
        maskPaint.setStrokeWidth(computeCapWidth())
        maskPaint.setColor(-0x1000000)
    }

    /**
     * 更新
     */
    private fun updateGradient() {
        val strokeGap = strokeWidth / 2f
        val centerX = width * 1f / 2
        val centerY = height * 1f / 2
        layerRect = RectF(0f, 0f, width * 1f, height * 1f)
        // Inset by half the stroke, so the stroked arc stays inside the view bounds.
        lineRect = RectF(strokeGap, strokeGap, width - strokeGap, height - strokeGap)
        // A SweepGradient starts at 0° (3 o'clock) and runs clockwise, so the matrix rotation
        // decides where its seam falls relative to the arc.
        val linearGradient: Shader = SweepGradient(centerX, centerY, gradientColors, null)
        rotationMatrix.setRotate(computeCapRotation(), centerX, centerY)
        linearGradient.setLocalMatrix(rotationMatrix)
        arcPaint.setShader(linearGradient)
    }

    private fun computeCapRotation(): Float {
        // The last term is the round cap's extent in degrees: half the stroke divided by the
        // centerline radius (width - strokeWidth)/2, converted from radians. With width 300 and
        // strokeWidth 27 this is about 5.67°, so the default start of 132° gives about 53.67°.
        // Because 48° (180 - 132) is also where the default arc ends, the seam lands just past the
        // end cap, in the bottom gap.
        return (180f - startAngle + strokeWidth * 180f / Math.PI / (width - strokeWidth)).toFloat()
    }

    private fun computeCapWidth(): Float {
        return strokeWidth / 4f
    }

    private fun computeCapRadius(): Float {
        // The ring's stroke runs from 0.5 to 0.75 of strokeWidth out from its center, so it leaves
        // a disc as wide as the arc inside a transparent ring.
        return (strokeWidth + computeCapWidth()) / 2
    }

    /**
     * 计算线圈的累加角度
     *
     */
    private fun computeSweepAngle(): Float {
        // This is the marker's absolute canvas angle. progressFraction is clamped to 0..1 and is 0
        // when maxValue is not above minValue; with min 0, max 100 and cur 25 it is 0.25, giving
        // 132 + 276 × 0.25 = 201°.
        return startAngle + sweepAngle * progressFraction
    }

    /**
     * 获取进度条走完的比例
     */
    private val progressFraction: Float
        get() =//处理下边界
            if (maxValue - minValue <= 0) 0f else ((curValue - minValue) / (maxValue - minValue)).coerceAtMost(
                1f
            )
                .coerceAtLeast(0f)

    override fun onDraw(canvas: Canvas) {
        val width = getWidth()
        val height = getHeight()
        // Also keeps onDraw from using layerRect and lineRect before onSizeChanged has built them.
        if (width <= 0 || height <= 0) {
            return
        }
        val centerX = width * 1f / 2
        val centerY = height * 1f / 2
        // This first layer collects only the marker; the arc layer saved next is blended onto it
        // through arcPaint's SRC_OUT.
        canvas.saveLayer(layerRect, maskPaint)
        canvas.save()
        canvas.rotate(computeSweepAngle(), centerX, centerY)
        // The circle sits at angle 0 on the arc's centerline (the right edge minus half the
        // stroke), and the canvas rotation carries it to the progress angle; because this uses
        // width only, it matches lineRect when the view is square.
        canvas.drawCircle(width - strokeWidth / 2f, centerY, computeCapRadius(), maskPaint)
        canvas.restore()
        canvas.saveLayer(layerRect, arcPaint)
        // The arc always spans the full sweepAngle; progress shows only through where the cutout
        // ring falls.
        canvas.drawArc(lineRect, startAngle, sweepAngle, false, arcPaint)
        canvas.restore()
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        // Rebuilds the rects and the shader, all of which depend on the view size.
        updateGradient()
    }

    /**
     * 设置当前值
     */
    fun setCurValue(curValue: Float) {
        // No clamping happens here; out-of-range values are clamped when the fraction is computed
        // during drawing.
        this.curValue = curValue
        invalidate()
    }
}
