/*
 * Fades the children of a linear layout while it is pressed or disabled, using the same
 * state-to-alpha mapping as the other alpha containers; drawChild blends each child through a
 * layer at the stored alpha.
 */
package com.cf.balalaper.common.ui.alphaview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

class AlphaLinearLayout (context: Context, attrs: AttributeSet?) : LinearLayout(
    context, attrs
) {
    private var alpha = 255
    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        val result: Boolean
        if (255 != alpha) {
            val layerId = canvas.saveLayerAlpha(
                child.left.toFloat(),
                child.top.toFloat(),
                child.right.toFloat(),
                child.bottom.toFloat(),
                alpha,
                Canvas.ALL_SAVE_FLAG
            )
            result = super.drawChild(canvas, child, drawingTime)
            canvas.restoreToCount(layerId)
        } else {
            result = super.drawChild(canvas, child, drawingTime)
        }
        return result
    }

    override fun refreshDrawableState() {
        // Dim the children while pressed or disabled
        alpha = if (isEnabled) {
            if (isPressed) 127 else 255
        } else {
            71
        }
        super.refreshDrawableState()
        // drawChild reads alpha only while drawing, so without this redraw the new dim level would
        // not appear until some other invalidation.
        invalidate()
    }
}
