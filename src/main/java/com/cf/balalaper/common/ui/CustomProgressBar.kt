/*
 * Progress bar whose track and fill are rounded gradient drawables built in code. The two-argument
 * constructor reads attributes for colors, corner radius, orientation and background alpha, and
 * updateDrawable then assembles a two-layer drawable from them. setProgressAndColors updates the
 * progress and, optionally, the colors at runtime, then rebuilds that drawable.
 */
package com.cf.balalaper.common.ui

import com.cmcm.cfwallpaper.R
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ScaleDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ProgressBar

class CustomProgressBar : ProgressBar {
    private var backgroundColor = Color.RED
    private var progressStartColor = Color.BLUE
    private var progressEndColor = Color.BLUE
    private var cornerRadius = 0f
    private var orientation = ORIENTATION_HORIZONTAL
    private var backgroundAlpha = 0.25f

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        readAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    )

    /**
     * Replaces the top byte of baseColor with alpha scaled to 0..255; e.g. 0.25 gives 63 (0x3F),
     * so 0xFF2196F3 becomes 0x3F2196F3.
     */
    private fun withAlpha(alpha: Float, baseColor: Int): Int {
        val a = (255 * alpha).toInt().coerceIn(0, 255)
        return baseColor and 0x00FFFFFF or (a shl 24)
    }

    private fun dpToPx(context: Context, dp: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics
        ).toInt()
    }

    private fun createGradient(start: Int, end: Int, radius: Float): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // Horizontal bars blend from start to end left to right, and any other orientation
            // value blends bottom to top.
            orientation = if (this@CustomProgressBar.orientation == ORIENTATION_HORIZONTAL) {
                GradientDrawable.Orientation.LEFT_RIGHT
            } else {
                GradientDrawable.Orientation.BOTTOM_TOP
            }
            colors = intArrayOf(start, end)
            cornerRadius = radius
        }
    }

    private fun updateDrawable() {
        // ProgressBar sets the progress layer's level from progress. A ScaleDrawable with scale 1
        // on one axis shows nothing at level 0 and the full size at level 10000, so the fill grows
        // from the left or from the bottom.
        val scaledBackground = if (orientation == ORIENTATION_HORIZONTAL) {
            ScaleDrawable(
                createGradient(progressStartColor, progressEndColor, cornerRadius),
                Gravity.LEFT, 1f, 0f
            )
        } else {
            ScaleDrawable(
                createGradient(progressStartColor, progressEndColor, cornerRadius),
                Gravity.BOTTOM, 0f, 1f
            )
        }
        val layerDrawable = LayerDrawable(
            arrayOf(
                createGradient(backgroundColor, backgroundColor, cornerRadius),
                scaledBackground
            )
        )
        // These ids let ProgressBar find which layer is the track and which one receives the
        // level.
        layerDrawable.setId(0, android.R.id.background)
        layerDrawable.setId(1, android.R.id.progress)
        progressDrawable = layerDrawable
    }

    private fun readAttributes(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomProgressBar)
        backgroundColor = typedArray.getColor(1, backgroundColor)
        progressStartColor = typedArray.getColor(
            4,
            progressStartColor
        )
        // The end color defaults to the start color, giving a solid fill unless both are set.
        progressEndColor =
            typedArray.getColor(5, progressStartColor)
        cornerRadius =
            typedArray.getDimension(
                3, dpToPx(context, 6f).toFloat()
            )
        orientation = typedArray.getInt(0, orientation)
        backgroundAlpha = typedArray.getFloat(
            2, backgroundAlpha
        )
        updateDrawable()
        typedArray.recycle()
    }

    fun setProgressAndColors(newProgress: Int, newColor: Int? = null, newBgColor: Int? = null) {
        progress = newProgress
        newColor?.let {
            progressStartColor = it
            progressEndColor = it
            // Without newBgColor, the track becomes newColor at backgroundAlpha; e.g. 0.25 yields
            // alpha 63. The drawable is rebuilt even when no color changes.
            backgroundColor = newBgColor ?: withAlpha(backgroundAlpha, it)
        }
        updateDrawable()
    }

    companion object {
        const val ORIENTATION_HORIZONTAL = 0
    }
}
