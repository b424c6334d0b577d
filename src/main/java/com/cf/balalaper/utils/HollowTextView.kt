/*
 * A TextView that, when selected and sized, draws its glyphs as transparent holes cut through a
 * filled background. onSizeChanged allocates two view-sized bitmaps with canvases. onDraw renders
 * the text into one and the background into the other, then composites them in a saved layer with
 * DST_OUT so the text pixels erase the background. The background is a bitmap tinted with
 * hollowColor, a rounded rect, or a solid colour. When not selected, or before the view has a
 * nonzero size, it falls back to ordinary TextView drawing.
 */
package com.cf.balalaper.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.widget.TextView
import com.cf.balalaper.R

class HollowTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = -1
) : TextView(context, attrs, defStyleAttr) {
    private var maskCanvas: Canvas? = null
    private var maskBitmap: Bitmap? = null
    private var overlayCanvas: Canvas? = null
    private var overlayBitmap: Bitmap? = null
    private var maskPaint: Paint? = null
    private var fillPaint: Paint? = null
    private var bounds: RectF? = null
    private var hollowColor: Int = 0
    private var backgroundDrawable: BitmapDrawable? = null
    /**
     * The default of 10 survives only when attrs is null; otherwise readAttributes replaces it
     * with the styled value, which defaults to 0.
     */
    private var bgCornerRadius: Int = 10
    private var selected: Boolean = true

    init {
        readAttributes(attrs, defStyleAttr)
        // Must run after readAttributes, because the kind of paint built depends on
        // backgroundDrawable and hollowColor.
        initPaints()
    }

    private fun initPaints() {
        maskPaint = Paint().apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
            isAntiAlias = true
        }
        if (hasBackgroundBitmap()) {
            // SRC_IN recolours every bitmap pixel to hollowColor while keeping its alpha, so the
            // bitmap acts only as a shape.
            val shader = PorterDuffColorFilter(hollowColor, PorterDuff.Mode.SRC_IN);
            fillPaint = Paint().apply {
                colorFilter = shader
                isAntiAlias = true
            }
        } else {
            fillPaint = Paint().apply {
                color = hollowColor
                isAntiAlias = true
            }
        }
    }

    private fun drawBackground(canvas: Canvas?) {
        if (hasBackgroundBitmap()) {
            // src spans the whole bitmap and dst spans the whole view, so the bitmap is stretched;
            // for example, a 100x50 bitmap on a 300x100 view scales by 3x horizontally and 2x
            // vertically.
            val src = Rect(
                0,
                0,
                backgroundDrawable?.bitmap?.width ?: 0,
                backgroundDrawable?.bitmap?.height ?: 0
            )
            val dst = Rect(0, 0, width, height)
            canvas?.drawBitmap(backgroundDrawable?.bitmap!!, src, dst, fillPaint)
        } else if (bgCornerRadius > 0) {
            // bounds is set in onSizeChanged together with the bitmaps, and onDraw only reaches
            // this point when those bitmaps exist.
            canvas?.drawRoundRect(bounds!!, bgCornerRadius.toFloat(), bgCornerRadius.toFloat(), fillPaint!!);
        } else {
            // drawColor fills the whole mask without fillPaint, giving square corners.
            canvas?.drawColor(hollowColor);
        }
    }

    private fun readAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        // With no attrs, the field defaults stay: colour 0, radius 10, selected, and no drawable.
        if (attrs == null) return
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.HollowTextView, defStyleAttr, 0
        )
        hollowColor = typedArray.getColor(0, Color.WHITE)
        bgCornerRadius =
            typedArray.getDimensionPixelOffset(2, 0)
        selected = typedArray.getBoolean(3, true)
        // Any drawable here other than a BitmapDrawable fails this cast and throws.
        backgroundDrawable =
            typedArray.getDrawable(1) as BitmapDrawable?
        typedArray.recycle()
    }

    private fun hasBackgroundBitmap(): Boolean {
        return backgroundDrawable != null && backgroundDrawable!!.bitmap != null
    }

    // The text is drawn into its own bitmap and cut out of the background layer with DST_OUT.
    override fun onDraw(canvas: Canvas) {
        val oc = overlayCanvas
        val mc = maskCanvas
        val mb = maskBitmap
        val ob = overlayBitmap
        if (!selected || oc == null || mc == null || mb == null || ob == null) {
            super.onDraw(canvas)
            return
        }
        // Both bitmaps are reused across frames, so the previous frame's pixels must be cleared
        // first.
        ob.eraseColor(0)
        mb.eraseColor(0)
        super.onDraw(oc)
        drawBackground(mc)
        // The layer isolates the compositing, so DST_OUT erases only the mask pixels inside the
        // layer, not what is already drawn beneath the view.
        val count = canvas.saveLayer(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat(), null)
        canvas.drawBitmap(mb, 0f, 0f, null)
        // Where the text is opaque, the background is removed completely; anti-aliased edges
        // remove it in proportion to their alpha.
        canvas.drawBitmap(ob, 0f, 0f, maskPaint)
        canvas.restoreToCount(count)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Zero dimensions would make createBitmap throw, so any earlier bitmaps are kept.
        if (w == 0 || h == 0) {
            return
        }

        // ARGB_4444 uses 16 bits per pixel, half the memory of ARGB_8888, at reduced colour
        // precision.
        maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444)
        maskCanvas = Canvas(maskBitmap!!)

        overlayBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444)
        overlayCanvas = Canvas(overlayBitmap!!)

        bounds = RectF(0f, 0f, width.toFloat(), height.toFloat());
    }

    fun setBackgroundDrawable(drawable: BitmapDrawable?) {
        // Nothing here calls invalidate, so the change shows at the next redraw.
        backgroundDrawable = drawable
    }

    fun setBgCornerRadius(radiusPixel: Int) {
        bgCornerRadius = radiusPixel
    }

    fun setHollowBackgroundColor(color: Int) {
        // Updates whichever paint property matches the current background mode: the colour filter
        // for a bitmap, or the plain colour otherwise.
        hollowColor = color
        if (hasBackgroundBitmap()) {
            val shader = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
            fillPaint?.colorFilter = shader
        } else {
            fillPaint?.color = color
        }
    }

    fun setSelectState(isSelect: Boolean) {
        // Redraws only when the state actually changes.
        if (selected != isSelect) {
            selected = isSelect
            invalidate()
        }
    }
}
