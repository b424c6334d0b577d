/*
 * Draws a circular progress ring made of three parts: a full background track, a foreground arc,
 * and a filled dot that caps the arc's start. The arc covers percent of 360 degrees, starting at
 * the top and running clockwise. The constructor reads sizes and colors from styled attributes and
 * then builds the three paints, and onDraw reads that state on every frame. At runtime,
 * updatePercent stores a new percent, optionally swaps the colors and rebuilds the paints, then
 * invalidates the view so it repaints. onMeasure sizes the view to the ring's diameter unless the
 * layout fixes the size.
 */
package com.cf.balalaper.common.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import com.cf.balalaper.utils.ColorUtils
import com.cmcm.cfwallpaper.R
import kotlin.math.min

class CirclePercentBar : View {

    private lateinit var arcPaint: Paint
    private lateinit var arcCirclePaint: Paint
    private lateinit var startCirclePaint: Paint

    private var arcColor: Int = 0
    private var startColor: Int = 0
    private var endColor: Int = 0
    private var circleBgColor: Int = 0
    private var radius: Int = 0
    private var percent = 20f
    private var arcWidth = 0f
    private var circleStrokeWidth = 0f
    private lateinit var arcRectF: RectF
    private val hostContext: Context

    override fun onDraw(canvas: Canvas) {
        // Rotating by -90 degrees about the centre moves angle 0 from 3 o'clock to 12 o'clock, so
        // the arc and the sweep gradient both begin at the top.
        canvas.rotate(-90f, width / 2f, height / 2f)
        // The bounds are inset by half the stroke so the stroke's outer edge lies on radius; e.g.
        // a 200x200 view with radius 80 and arcWidth 20 gives a rect from 30 to 170 on both axes.
        val left = width / 2 - radius + arcWidth / 2
        val top = height / 2 - radius + arcWidth / 2
        val right = width / 2 + radius - arcWidth / 2
        val bottom = height / 2 + radius - arcWidth / 2
        arcRectF.set(left, top, right, bottom)
        canvas.drawArc(arcRectF, 0f, 360f, false, arcCirclePaint)
        arcPaint.color = startColor
        // With equal colors no shader is set. updatePercent sets both colors equal and recreates
        // arcPaint, so after it runs the arc is one solid color.
        if (startColor != endColor) {
            arcPaint.shader = SweepGradient(
                width / 2f,
                height / 2f,
                intArrayOf(startColor, endColor),
                floatArrayOf(0F, percent / 100f)
            )
        }
        // e.g. percent 25 gives a 90 degree sweep.
        val sweepAngle = 360 * percent / 100f
        canvas.drawArc(arcRectF, 0f, sweepAngle, false, arcPaint)
        // Undoing the rotation before drawing the dot keeps its coordinates in the unrotated
        // frame, where the arc's start sits straight above the centre.
        canvas.rotate(90f, width / 2f, height / 2f)
        // The centre y is the top of the arc's stroke centreline, and radius arcWidth/2 matches
        // the stroke, so the start is filled with startColor.
        canvas.drawCircle((width / 2f), height / 2f - radius + arcWidth / 2f, arcWidth/ 2f, startCirclePaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val measuredWidth = measureDimension(widthMeasureSpec)
        val measuredHeight = measureDimension(heightMeasureSpec)
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    /**
     * EXACTLY returns the spec size, AT_MOST returns the smaller of the diameter 2*radius and the
     * limit, and UNSPECIFIED returns the diameter. For radius 100px under an AT_MOST limit of
     * 150px the result is 150.
     */
    private fun measureDimension(measureSpec: Int): Int {
        var result: Int
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        //对wrap_content做出处理
        if (specMode == MeasureSpec.EXACTLY) {
            //如果在布局中指定了确定的大小比如200dp，这时候就返回指定的大小
            result = specSize
        } else {
            //如果指定为wrap_content的话，这将取指定大小和我们规定大小的最小值
            result = radius * 2
            if (specMode == MeasureSpec.AT_MOST) {
                result = min(result, specSize)
            }
        }
        return result
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        hostContext = context
        percent = 20f


        // The indexes below are positions in R.styleable.CirclePercentBar and must
        // follow that array's order.
        val a = context.obtainStyledAttributes(
                attrs,
                R.styleable.CirclePercentBar, defStyleAttr, 0)

        // Index 9 defaults to 0, replacing the 20 assigned above.
        percent = a.getFloat(9, 0f)
        arcColor = a.getColor(2,
                0xFF0000)
        arcWidth = a.getDimensionPixelSize(5,
                dpToPx(context, 20f)).toFloat()
        // The background track's stroke defaults to the arc's width.
        circleStrokeWidth = a.getDimensionPixelSize(1,
                arcWidth.toInt()).toFloat()
        radius = a.getDimensionPixelSize(8,
                dpToPx(context, 10f))
        startColor = a.getColor(4,
                ContextCompat.getColor(context, R.color.colorStart))
        // endColor defaults to startColor, which makes onDraw skip the gradient unless a distinct
        // end color is set.
        endColor = a.getColor(3,
                startColor)
        circleBgColor = a.getColor(0,
                ContextCompat.getColor(context, R.color.colorCirclebg))
        a.recycle()

        // Paints must be built after all attributes are read, because initPaints copies the
        // current colors and widths into them.
        initPaints()
    }

    /**
     * 将dp转换成px
     */
    private fun dpToPx(context: Context, dp: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()
    }

    /**
     * Replaces all three paints and the arc rect. Rerun it after changing a color or width field,
     * since onDraw reads the paints rather than the fields, apart from startColor for arcPaint.
     */
    private fun initPaints() {
        startCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = startColor
        }
        arcCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = circleStrokeWidth
            color = circleBgColor
            strokeCap = Paint.Cap.ROUND
        }
        arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = arcWidth
            color = arcColor
            strokeCap = Paint.Cap.ROUND
        }
        arcRectF = RectF()

    }

    fun updatePercent(totalPercent: Float, newColor: Int? = null, newBgColor: Int? = null) {
        if (newColor !== null) {
            startColor = newColor
            endColor = newColor
            // Without newBgColor, the track color is derived from newColor through
            // ColorUtils.withAlpha with 0.15. When newColor is null, both color arguments are
            // ignored and only percent changes.
            circleBgColor = newBgColor ?: ColorUtils.INSTANCE.withAlpha(0.15f, newColor)
            initPaints()
        }
        percent = totalPercent
        invalidate()
    }

}
