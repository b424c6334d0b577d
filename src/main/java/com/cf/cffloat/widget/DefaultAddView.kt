/*
 * Draws a translucent black filled circle centered on the view's bottom-right corner, so only its
 * upper-left quarter shows. The size is cached in onSizeChanged, and onDraw rebuilds the path from
 * it on every pass. setWillNotDraw(false) in init is what lets this layout subclass get onDraw
 * called at all.
 */
package com.cf.cffloat.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Region
import android.util.AttributeSet
import kotlin.math.min

class DefaultAddView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseSwitchView(context, attrs, defStyleAttr) {

    private lateinit var paint: Paint
    private var viewWidth: Float = 0f
    private var viewHeight: Float = 0f

    // Switch styles check
    private var circular = false
    private var path: Path = Path()
    private var pathRegion: Region = Region()
    private val boundsRegion = Region()

    /**
     * Pixels taken off the radius in the non-circular style; for a 200x150 view the radius is
     * min(200, 150) - 18 = 132 around the point (200, 150).
     */
    private var inset: Float = 18f

    init {
        initPaint()
        setWillNotDraw(false)
    }

    private fun initPaint() {
        paint = Paint().apply {
            color = Color.parseColor("#AA000000")
            strokeWidth = 5f * 2
            style = Paint.Style.FILL
            isAntiAlias = true
        }

    }

    override fun onDraw(canvas: Canvas?) {
        // Reset should always be included on path based views
        path.reset()

        if (circular) {
            path.addCircle(
                viewWidth,
                viewHeight,
                min(viewWidth, viewHeight),
                Path.Direction.CW
            )
        } else {
            path.addCircle(
                viewWidth,
                viewHeight,
                min(viewWidth, viewHeight) - inset,
                Path.Direction.CW
            )
            boundsRegion.set(
                inset.toInt(),
                inset.toInt(),
                viewWidth.toInt(),
                viewHeight.toInt()
            )
            // pathRegion holds the circle clipped to the rectangle from (inset, inset) to the
            // view's size.
            pathRegion.setPath(path, boundsRegion)
        }
        canvas?.drawPath(path, paint)
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Cache the new size for drawing
        viewWidth = w.toFloat()
        viewHeight = h.toFloat()
    }

}
