/*
 * Tints the whole image with one color filter taken from the first attribute of its styleable at
 * construction, falling back to black when the layout does not set it.
 */
package com.cf.balalaper.common.ui

import com.cmcm.cfwallpaper.R
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class ColorFilterImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    init {
        context.obtainStyledAttributes(
            attrs, R.styleable.ColorFilterImageView
        ).apply {
            setColorFilter(getColor(0, Color.BLACK))
        }
    }
}
