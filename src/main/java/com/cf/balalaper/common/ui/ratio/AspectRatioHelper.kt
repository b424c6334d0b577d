/*
 * Measures a view to a fixed width-to-height ratio for the ratio widgets. The owning view reads
 * XML attributes through readAttributes, measures itself once, then asks getSize for the corrected
 * size. The setters change the shared ratio or base flag and trigger a new layout pass only when
 * the value actually changes.
 */
package com.cf.balalaper.common.ui.ratio

import android.content.Context
import android.util.AttributeSet
import android.util.Size
import android.view.View
import com.cf.balalaper.R

class AspectRatioHelper constructor(private val view: View) {

    companion object

    /**
     * Width divided by height; any value of zero or less turns ratio sizing off.
     */
    private var aspectRatio: Float = -1F
    private var useWidthForBase = true

    /**
     * Reads the view's current measured size, so it is only meaningful after a measure pass, e.g.
     * width 300 and ratio 1.5 give 300x200, or height 200 gives 300x200; fractions are truncated.
     */
    fun getSize(): Size {
        if (aspectRatio > 0) {
            val baseW = view.measuredWidth
            val baseH = view.measuredHeight
            if (useWidthForBase) {
                return Size(view.measuredWidth, (baseW * 1.0F / aspectRatio).toInt())
            } else {
                return Size((aspectRatio * baseH).toInt(), baseH)
            }
        }
        return Size(view.measuredWidth, view.measuredHeight)
    }

    fun setRatio(newRatio: Float) {
        if (aspectRatio != newRatio) {
            aspectRatio = newRatio
            view.requestLayout()
        }
    }

    /**
     * Should run once from the view's constructor, before the first measure.
     */
    fun readAttributes(context: Context, set: AttributeSet?) {
        val array = context.obtainStyledAttributes(set, R.styleable.RatioImageView)

        // index 0: ratio, index 1: whether the width is the base dimension
        aspectRatio = array.getFloat(0, -1F)
        useWidthForBase = array.getBoolean(1, true)

        array.recycle()
    }

    fun setUseWidthForBase(useWidth: Boolean) {
        if (useWidthForBase != useWidth) {
            useWidthForBase = useWidth
            view.requestLayout()
        }
    }
}
