/*
 * Dims the text view as a whole while it is pressed or disabled; refreshDrawableState sets an
 * alpha and invalidates, and draw renders background and text into one layer blended at that
 * alpha.
 */
package com.cf.balalaper.common.ui.alphaview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class AlphaTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {
    private var alpha = 255
    public override fun draw(canvas: Canvas) {
        // At full alpha (enabled and not pressed) no layer is made, and the view draws straight to
        // the canvas.
        if (255 != alpha) {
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
