/*
 * Seek bar look built from an inflated layout that holds a ProgressBar track and a thumb image.
 * Attributes are read before inflation because initViews needs the thumb resource and the colors.
 * Each update resizes the track through its layout params, replaces its drawable with rounded
 * shapes in the current colors, and moves the thumb by setting its left margin. The two public
 * update methods differ only in how they derive colors; both then run setCustomProgress followed
 * by setThumbPos.
 */
package com.cf.balalaper.common.ui

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.cf.balalaper.utils.ColorUtils
import com.cf.balalaper.utils.DensityUtils2
import com.cmcm.cfwallpaper.R

class CustomSeekbar : RelativeLayout {

    private var progress = 0
    /**
     * The default sizes are dp values converted to pixels once, at construction.
     */
    private var seekbarHeight: Int = DensityUtils2.dpToPx(11f)
    private var seekbarWidth: Int = DensityUtils2.dpToPx(110f)
    private var cornerRadius: Float = DensityUtils2.dpToPx(5f).toFloat()
    private var thumbSize: Int = DensityUtils2.dpToPx(16f)
    private var horizontalOffset: Int = 0
    private var backgroundColor: Int = Color.WHITE
    private var progressColor: Int = Color.BLACK
    /**
     * Stays 0 unless the thumb attribute is set; initViews decodes this resource into the thumb.
     */
    private var thumbResId: Int = 0

    private lateinit var root: View
    private lateinit var progressBar: ProgressBar
    private lateinit var thumb: ImageView

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        initViews(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    private fun initViews(attrs: AttributeSet?) {
        readAttributes(attrs)
        root = LayoutInflater.from(context).inflate(R.layout.custom_seek_bar, this, true)
        thumb = root.findViewById<View>(R.id.seek_bar_thumb) as ImageView
        progressBar = root.findViewById<View>(R.id.seek_bar_progress) as ProgressBar
        thumb.setImageBitmap(BitmapFactory.decodeResource(resources, thumbResId))
        thumb.setColorFilter(progressColor)
        // Draws the initial state using progress 0 and the attribute colors.
        updateProgress(progress)
    }

    private fun readAttributes(attrs: AttributeSet?) {
        // With null attrs, every field keeps the default shown above.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.CustomSeekbar)
            seekbarHeight = typedArray.getDimensionPixelOffset(
                3, seekbarHeight
            )
            seekbarWidth = typedArray.getDimensionPixelOffset(
                4, seekbarWidth
            )
            thumbSize = typedArray.getDimensionPixelOffset(7, thumbSize)
            horizontalOffset = typedArray.getDimensionPixelOffset(6, 0)
            cornerRadius = typedArray.getDimension(1, cornerRadius)
            backgroundColor = typedArray.getColor(0, backgroundColor)
            progressColor = typedArray.getColor(2, progressColor)
            thumbResId = typedArray.getResourceId(5, 0)
        }
    }

    private fun setCustomProgress(progress: Int) {
        val progressBarLp =
            progressBar.layoutParams as LayoutParams
        progressBarLp.leftMargin = horizontalOffset
        progressBarLp.rightMargin = horizontalOffset
        progressBarLp.width = seekbarWidth
        progressBarLp.height = seekbarHeight
        progressBar.progress = progress
        // The eight radii are four x/y pairs, one per corner, so every corner gets the same
        // rounding. The one shape is shared by both layers.
        val outerRadii = FloatArray(8) { cornerRadius }
        val roundRectShape = RoundRectShape(outerRadii, null, null)

        val progressShape = ShapeDrawable()
        progressShape.shape = roundRectShape
        progressShape.paint.style = Paint.Style.FILL
        progressShape.paint.color = progressColor

        // Clipping horizontally from the left shows a left-anchored share of the fill in
        // proportion to the layer's level, which ProgressBar sets from progress.
        val clipProgressShape =
            ClipDrawable(
                progressShape,
                Gravity.LEFT,
                ClipDrawable.HORIZONTAL
            )

        val bgShape = ShapeDrawable()
        bgShape.shape = roundRectShape
        bgShape.paint.style = Paint.Style.FILL
        bgShape.paint.color = backgroundColor

        val layerDrawable =
            LayerDrawable(arrayOf(bgShape, clipProgressShape))
        layerDrawable.setId(0, android.R.id.background)
        layerDrawable.setId(1, android.R.id.progress)
        progressBar.progressDrawable = layerDrawable
    }

    /**
     * progress is read as a percentage. With seekbarWidth 300, thumbSize 48 and offset 0, progress
     * 50 gives 150 - 24 = 126. Progress 0 gives -24, which is clamped to 0. Progress of 100 or
     * more gives 276, the upper bound seekbarWidth - thumbSize/2.
     */
    private fun setThumbPos(progress: Int) {
        var p = progress / 100F
        if (p > 1f) {
            p = 1f
        }
        var thumLeftMargin = (seekbarWidth * p).toInt() - (thumbSize / 2) + horizontalOffset
        if (thumLeftMargin > seekbarWidth - (thumbSize / 2)) {
            thumLeftMargin = seekbarWidth - (thumbSize / 2)
        }
        if (thumLeftMargin < 0) {
            thumLeftMargin = 0
        }
        val thumLp =
            thumb.layoutParams as LayoutParams
        thumLp.leftMargin = thumLeftMargin
        // Reassigning the params makes the thumb request a new layout with the new margin.
        thumb.layoutParams = thumLp
        thumb.setColorFilter(progressColor)
    }

    fun updateProgressColors(
        progress: Int,
        newColor: Int? = null,
        newProgressColorAlpha: Float? = null,
        newBgColor: Int? = null,
        newBackgroundColorAlpha: Float? = null,
    ) {
        // Here each alpha, defaulting to 1, is applied to its given color. The background changes
        // only when newBgColor is passed, whether or not newColor is.
        newColor?.let {
            progressColor = ColorUtils.INSTANCE.withAlpha(newProgressColorAlpha ?: 1f, it)
        }
        newBgColor?.let {
            backgroundColor = ColorUtils.INSTANCE.withAlpha(newBackgroundColorAlpha ?: 1f, it)
        }
        setCustomProgress(progress)
        setThumbPos(progress)
    }

    fun updateProgress(progress: Int, newColor: Int? = null, newBgColor: Int? = null) {
        newColor?.let {
            progressColor = it
            // Without newBgColor, the background follows newColor through ColorUtils.withAlpha
            // with 0.25. When newColor is null, both color arguments are ignored.
            backgroundColor = newBgColor ?: ColorUtils.INSTANCE.withAlpha(0.25f, it)
        }
        setCustomProgress(progress)
        setThumbPos(progress)
    }
}
