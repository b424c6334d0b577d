/*
 * Draws a shape rising from the view's bottom edge in a normal or a pressed color, with shapeType
 * choosing oval, rectangle or circle. Colors, shape and inset can come from layout attributes read
 * once in init, and the size comes from onSizeChanged. onDraw rebuilds the path from these cached
 * values each time. In the unpressed state the shape is pulled in by inset, and pathRegion is set
 * to it clipped to boundsRegion. The pressed state fills out to the padding edges and leaves
 * pathRegion as it was.
 */
package com.cf.cffloat.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Region
import android.util.AttributeSet

import com.cf.cffloat.R
import com.cf.balalaper.utils.DensityUtils

class DefaultCloseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseSwitchView(context, attrs, defStyleAttr) {

    private lateinit var paint: Paint
    private var viewWidth: Float = 0f
    private var viewHeight: Float = 0f

    // Switch states and styles
    private var pressed = false
    private var shapeType: Int = 0
    private var normalColor: Int = Color.parseColor("#99000000")
    private var pressedColor: Int = Color.parseColor("#99FF0000")

    // Draw to canvas and set bounds regions
    private var path = Path()
    private var bounds = RectF()
    private var pathRegion = Region()
    private val boundsRegion = Region()

    // Override default values with the user assigned values
    private var inset: Float = 0f

    init {
        // The default must be set before readAttributes, which uses it as the fallback when the
        // inset attribute is absent.
        inset = DensityUtils.dpToPx(context, 4f).toFloat()

        // Custom attributes from the layout
        attrs?.let {
            readAttributes(it)
        }

        // Created after the attributes are read, so the paint starts with any custom normalColor.
        initPaint()
        setWillNotDraw(false)
    }

    private fun initPaint() {
        paint = Paint().apply {
            color = normalColor
            strokeWidth = 5f * 2
            style = Paint.Style.FILL
            isAntiAlias = true
        }
    }

    private fun readAttributes(attrs: AttributeSet?) {
        val array = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.DefaultCloseView,
            0, 0
        )
        normalColor = array.getColor(R.styleable.DefaultCloseView_normalColor, normalColor)
        pressedColor = array.getColor(R.styleable.DefaultCloseView_pressedColor, pressedColor)
        shapeType = array.getInt(R.styleable.DefaultCloseView_shapeType, shapeType)
        inset = array.getDimension(R.styleable.DefaultCloseView_inset, inset)
        // The TypedArray must be recycled after reading, so all four values are copied out first.
        array.recycle()
    }

    override fun onDraw(canvas: Canvas?) {

        // Reset should always be included on path based views
        path.reset()

        // Shape types: 0 = oval, 1 = rectangle, 2 = circle
        if (pressed) {
            // The color is reassigned on every draw, so the same paint serves both states.
            paint.color = pressedColor
            when (shapeType) {
                0 -> {
                    // The oval is twice the view's height tall, so only its upper half lies inside
                    // the view.
                    bounds.set(
                        paddingLeft.toFloat(),
                        0f,
                        viewWidth - paddingRight,
                        viewHeight * 2
                    )
                    path.addOval(bounds, Path.Direction.CW)
                }

                1 -> {
                    bounds.set(paddingLeft.toFloat(), 0f, viewWidth - paddingRight, viewHeight)
                    path.addRect(bounds, Path.Direction.CW)
                }

                2 -> {
                    // Centered on the bottom edge with a radius equal to the height, giving a half
                    // circle that touches the top.
                    path.addCircle(
                        viewWidth / 2,
                        viewHeight,
                        viewHeight,
                        Path.Direction.CW
                    )
                }
            }
        } else {
            paint.color = normalColor
            when (shapeType) {
                0 -> {
                    val newLeft = paddingLeft + inset
                    val newTop = inset
                    val newRight = viewWidth - paddingRight - inset
                    val newBottom = viewHeight - inset
                    // The bottom is doubled so the oval's center lands near the bottom edge. With
                    // a 300x100 view, no padding and inset 10, the bounds are (10, 10, 290, 180),
                    // so the top of the oval sits 10 px below the view's top.
                    bounds.set(
                        newLeft,
                        newTop,
                        newRight,
                        newBottom * 2
                    )
                    path.addOval(
                        bounds,
                        Path.Direction.CW
                    )
                    boundsRegion.set(
                        (paddingLeft + inset.toInt()),
                        inset.toInt(),
                        (viewWidth - paddingRight - inset).toInt(),
                        viewHeight.toInt()
                    )
                }

                1 -> {
                    val newLeft = paddingLeft.toFloat()
                    val newTop = inset
                    val newRight = viewWidth - paddingRight
                    val newBottom = viewHeight
                    bounds.set(
                        newLeft,
                        newTop,
                        newRight,
                        newBottom
                    )
                    path.addRect(bounds, Path.Direction.CW)
                    boundsRegion.set(
                        paddingLeft,
                        inset.toInt(),
                        viewWidth.toInt() - paddingRight,
                        viewHeight.toInt()
                    )
                }

                2 -> {
                    // The radius is the height less the inset, so for height 100 and inset 10 the
                    // circle's top reaches y = 10.
                    path.addCircle(
                        viewWidth / 2,
                        viewHeight,
                        viewHeight - inset,
                        Path.Direction.CW
                    )
                    boundsRegion.set(
                        0,
                        inset.toInt(),
                        viewWidth.toInt(),
                        viewHeight.toInt()
                    )
                }
            }
            // If shapeType is not 0, 1 or 2, the path stays empty after the reset, nothing is
            // drawn, and boundsRegion keeps its last value.
            pathRegion.setPath(path, boundsRegion)
        }
        canvas?.drawPath(path, paint)
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w.toFloat()
        viewHeight = h.toFloat()
    }
}
