/*
 * RecyclerView that decides on each touch move whether its parent may intercept the gesture, so it
 * can sit inside another scrolling container.
 */
package com.cf.balalaper.common.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.absoluteValue

class HCustomRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    private var downX = 0
    private var downY = 0

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x.toInt()
                downY = ev.y.toInt()
                // The parent is blocked from the start of the gesture until the first move decides
                // the axis.
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val mMoveX = ev.x.toInt()
                val mMOveY = ev.y.toInt()
                // The larger displacement picks the axis, and the parent stays blocked only while
                // this list can still scroll that way. downX - moveX is positive when the finger
                // moves left, which asks whether the content can scroll right.
                if (
                    (mMoveX - downX).absoluteValue >
                    (mMOveY - downY).absoluteValue
                ) {
                    parent.requestDisallowInterceptTouchEvent(
                        canScrollHorizontally(
                            downX - mMoveX
                        )
                    )
                } else {
                    parent.requestDisallowInterceptTouchEvent(canScrollVertically(downY - mMOveY))
                }
            }
            // Cancel and up both hand interception back to the parent.
            MotionEvent.ACTION_CANCEL -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
