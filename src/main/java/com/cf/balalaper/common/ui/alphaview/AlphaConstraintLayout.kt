/*
 * Fades its children while the layout is pressed or disabled: refreshDrawableState picks an alpha
 * from the view state and invalidates, then drawChild paints each child through an offscreen layer
 * at that alpha.
 */
package com.cf.balalaper.common.ui.alphaview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

class AlphaConstraintLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    private var alpha = 255
    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        return if (255 != alpha) {
            // The layer covers only this child's bounds, so each child is faded on its own; at 255
            // this branch is skipped, so no extra layer is made.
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
            if (isPressed) 127 else 255
        } else {
            71
        }
        super.refreshDrawableState()
        invalidate()
    }
}
