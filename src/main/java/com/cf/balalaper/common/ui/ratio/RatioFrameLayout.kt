/*
 * A FrameLayout whose size follows a ratio. Each measure pass runs the normal FrameLayout measure,
 * then asks the helper for a ratio-corrected size, then measures again with exact specs.
 */
package com.cf.balalaper.common.ui.ratio

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class RatioFrameLayout constructor(context: Context, set: AttributeSet?) : FrameLayout(context, set) {

    private val helper = AspectRatioHelper(this)

    init {
        helper.readAttributes(context, set)
    }

    /**
     * The second pass uses EXACTLY specs, so the children are laid out within the corrected bounds
     * rather than the first-pass size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        helper.getSize().apply {
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            )
        }
    }

    fun setRatio(ratio: Float) {
        helper.setRatio(ratio)
    }

    fun setUseWidthForBase(useWidth: Boolean) {
        helper.setUseWidthForBase(useWidth)
    }
}
