/*
 * Dims the whole image view, background included, while it is pressed or disabled:
 * refreshDrawableState stores an alpha and invalidates, and draw wraps all of the view's drawing
 * in one layer at that alpha.
 */
package com.cf.balalaper.common.ui.alphaview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class AlphaImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {
    private var alpha = 255
    public override fun draw(canvas: Canvas) {
        if (255 != alpha) {
            // The layer spans 0..width by 0..height because draw works in the view's own
            // coordinates, not the parent's.
            val layerId = canvas.saveLayerAlpha(
                0f,
                0f,
                width.toFloat(),
                height.toFloat(),
                alpha,
                Canvas.ALL_SAVE_FLAG
            )
            super.draw(canvas)
            canvas.restoreToCount(layerId)
        } else {
            super.draw(canvas)
        }
    }

    override fun refreshDrawableState() {
        // Dim the view while pressed or disabled
        alpha = if (isEnabled) {
            if (isPressed) 127 else 255
        } else {
            71
        }
        super.refreshDrawableState()
        invalidate()
    }
}
