/*
 * Forwards touches on a container to one child, with coordinates shifted so that the gesture's
 * starting point becomes the origin.
 */
package com.cf.balalaper.utils

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

/**
 * 将父容器的滑动改为可以拖动视窗
 * 父容器只需要在初始化时调用： [enableDrag] 方法
 */
class DragTouchHelper {
    private var offsetX = 0f
    private var offsetY = 0f

    /**
     * child 为拖动的子视图
     */
    fun enableDrag(viewGroup: ViewGroup, child: View) {
        viewGroup.setOnTouchListener { _, event ->
            event?.let {
                if (it.action == MotionEvent.ACTION_DOWN) {
                    // The offsets are captured only on ACTION_DOWN, so the whole gesture is
                    // measured from where it began.
                    offsetX = -it.x
                    offsetY = -it.y
                }
                it.offsetLocation(offsetX, offsetY)
                child.dispatchTouchEvent(it)
            } ?: viewGroup.onTouchEvent(event)
        }
    }
}
