/*
 * Gives a frame layout the same pressed and disabled fading as the other alpha containers: state
 * changes set the alpha, and each child is drawn into its own layer that is blended back at that
 * alpha.
 */
package com.cf.balalaper.common.ui.alphaview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class AlphaFrameLayout : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var alpha = 255
    /**
     * Each child gets a separate layer, so overlapping children are each faded and then stacked,
     * rather than faded as one image.
     */
    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        return if (255 != alpha) {
            val layerId = canvas.saveLayerAlpha(
                child.left.toFloat(),
                child.top.toFloat(),
                child.right.toFloat(),
                child.bottom.toFloat(),
                alpha,
                Canvas.ALL_SAVE_FLAG
            )
            val result = super.drawChild(canvas, child, drawingTime)
            canvas.restoreToCount(layerId)
            result
        } else {
            super.drawChild(canvas, child, drawingTime)
        }
    }

    override fun refreshDrawableState() {
        // Dim the children while pressed or disabled
        alpha = if (isEnabled) {
            // While pressed, 127 of 255 is about 50% opacity; disabled uses 71, about 28%.
            if (isPressed) 127 else 255
        } else {
            71
        }
        super.refreshDrawableState()
        invalidate()
    }
}
