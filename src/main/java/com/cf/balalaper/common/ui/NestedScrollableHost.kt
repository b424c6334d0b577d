/*
 * Keeps a single scrollable child usable inside a ViewPager2 page by deciding, gesture by gesture,
 * whether the nearest ancestor pager may take over the touch stream. Each intercept pass finds the
 * pager and checks whether the child can scroll along the pager's axis. It records the down point
 * in startX and startY for the later move events. Once a move passes the system touch slop, it
 * lets the pager have the gesture unless the drag runs along the pager's axis and the child can
 * still scroll that way.
 */
package com.cf.balalaper.common.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.absoluteValue
import kotlin.math.sign

class NestedScrollableHost(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {
    /**
     * Distance in pixels a touch must travel before it counts as a drag, read once from
     * ViewConfiguration.
     */
    private var touchSlop = 0
    private var startX = 0f
    private var startY = 0f

    init {
        val vc: ViewConfiguration = ViewConfiguration.get(context)
        touchSlop = vc.scaledTouchSlop
    }

    /**
     * Only the first child is consulted; with no children every scroll check is false, so
     * handleParentIntercept returns early.
     */
    private val child: View? get() = if (childCount > 0) getChildAt(0) else null
    /**
     * Walks up the view parents to the nearest ViewPager2, or null when no ancestor is one.
     */
    private val parentViewPager: ViewPager2?
        get() {
            var v: View? = parent as? View
            while (v != null && v !is ViewPager2) {
                v = v.parent as? View
            }
            return v as? ViewPager2
        }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        handleParentIntercept(e)
        // The host never intercepts on its own account; it only changes whether ancestors are
        // allowed to.
        return super.onInterceptTouchEvent(e)
    }

    private fun handleParentIntercept(e: MotionEvent) {
        val parentViewPager = parentViewPager ?: return
        val orientation = parentViewPager.orientation
        // When the child cannot scroll either way along the pager's axis, interception is left
        // untouched and the pager behaves as usual.
        if (!canScrollInDirection(
                orientation,
                -1f
            ) && !canScrollInDirection(orientation, 1f)
        ) {
            return
        } else if (e.action == MotionEvent.ACTION_DOWN) {
            startX = e.x
            startY = e.y
            // The parent is barred from the start, so the pager cannot grab the gesture before the
            // move events show its direction.
            parent.requestDisallowInterceptTouchEvent(true)
        } else if (e.action == MotionEvent.ACTION_MOVE) {
            val dx = e.x - startX
            val dy = e.y - startY
            val isVpHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL

            // Movement along the pager's own axis counts half as much
            val scaledDx = dx.absoluteValue * if (isVpHorizontal) .5f else 1f
            val scaledDy = dy.absoluteValue * if (isVpHorizontal) 1f else .5f

            // Example on a horizontal pager with slop 16: dx 30 and dy 10 give scaledDx 15 and
            // scaledDy 10, so nothing is decided yet.
            if (scaledDx > touchSlop || scaledDy > touchSlop) {
                // True when the dominant movement is across the pager's axis, and then the parent
                // is allowed to intercept.
                if (isVpHorizontal == (scaledDy > scaledDx)) {
                    parent.requestDisallowInterceptTouchEvent(false)
                } else {
                    // Along the pager's axis, the child keeps the gesture only while it can scroll
                    // further in the dragged direction; at its edge the pager may take over.
                    if (canScrollInDirection(
                            orientation,
                            if (isVpHorizontal) dx else dy
                        )
                    ) {
                        parent.requestDisallowInterceptTouchEvent(true)
                    } else {
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
        }
    }

    private fun canScrollInDirection(
        orientation: Int,
        delta: Float
    ): Boolean {
        // The sign is flipped because a finger moving right, which gives a positive dx, scrolls
        // content toward its start, so this checks canScrollHorizontally(-1).
        val direction = -delta.sign.toInt()
        return when (orientation) {
            // 0 and 1 are the values of ViewPager2.ORIENTATION_HORIZONTAL and
            // ORIENTATION_VERTICAL.
            0 -> child?.canScrollHorizontally(direction) ?: false
            1 -> child?.canScrollVertically(direction) ?: false
            else -> throw IllegalArgumentException()
        }
    }
}
