/*
 * Turns an upward fling into onScrollCb and a single tap into onClickCb. Every fling and tap is
 * reported as consumed.
 */
package com.cf.balalaper.common.ui.dialog.popup

import android.view.GestureDetector
import android.view.MotionEvent

class GestureCallbacks(
    private val onScrollCb: () -> Unit,
    private val onClickCb: () -> Unit
) : GestureDetector.SimpleOnGestureListener() {

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent?,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        // A null event counts as coordinate 0.
        val e1x = e1?.x ?: 0f
        val e1y = e1?.y ?: 0f
        val e2x = e2?.x ?: 0f
        val e2y = e2?.y ?: 0f
        // Minimum travel, in MotionEvent pixel units, for a fling to count in a direction.
        val fingerEffect = 120
        // All four direction tests check velocityX, including the vertical ones.
        val leftToRight = e2x - e1x > fingerEffect && Math.abs(velocityX) > 0
        val rightToLeft = e1x - e2x > fingerEffect && Math.abs(velocityX) > 0
        val upToDown = e2y - e1y > fingerEffect && Math.abs(velocityX) > 0
        val downToUp = e1y - e2y > fingerEffect && Math.abs(velocityX) > 0

        // Other directions win over upward. For example, a fling 200 px up and 150 px right sets
        // rightToLeft, so onScrollCb is not called.
        if (leftToRight || rightToLeft || upToDown) {
            //do nothing
        } else if (downToUp && Math.abs(velocityX) > 0) {
            onScrollCb.invoke()
        }
        // Returning true means the fling counts as handled even when no callback fired.
        return true
    }

    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        onClickCb.invoke()
        return true
    }
}
