package com.cf.balalaper.modules.previewlist.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * Touch layer over a preview: a tap, a horizontal slide (left/right) and a slide up (unlock
 * past half the height) are told to the [OnTouchSlideListener].
 */
class VideoTouchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface OnTouchSlideListener {
        fun onClick() {}
        fun onHorizonSliding(distance: Float) {}
        fun onHorizonSlideUp(isLeft: Boolean) {}
        fun onTouchSlideStart() {}
        fun onTouchSlideProgress(progress: Float) {}
        fun onTouchSlideEnd(unlocked: Boolean) {}
    }

    private var listener: OnTouchSlideListener? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var mode = 0 // 0 none, 1 horizontal, 2 vertical

    fun setOnTouchSlideListener(listener: OnTouchSlideListener?) {
        this.listener = listener
    }

    private fun progress(dy: Float) = if (height > 0) (-dy / height).coerceIn(0f, 1f) else 0f

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val dx = event.x - downX
        val dy = event.y - downY
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x; downY = event.y; mode = 0
            }
            MotionEvent.ACTION_MOVE -> {
                if (mode == 0 && abs(dx) > touchSlop && abs(dx) > abs(dy)) mode = 1
                if (mode == 0 && -dy > touchSlop && abs(dy) > abs(dx)) {
                    mode = 2
                    listener?.onTouchSlideStart()
                }
                if (mode == 1) listener?.onHorizonSliding(dx)
                if (mode == 2) listener?.onTouchSlideProgress(progress(dy))
            }
            MotionEvent.ACTION_UP -> {
                when (mode) {
                    0 -> listener?.onClick()
                    1 -> listener?.onHorizonSlideUp(dx < 0)
                    else -> listener?.onTouchSlideEnd(progress(dy) >= 0.5f)
                }
                mode = 0
            }
            MotionEvent.ACTION_CANCEL -> {
                if (mode == 2) listener?.onTouchSlideEnd(false)
                mode = 0
            }
        }
        return true
    }
}
