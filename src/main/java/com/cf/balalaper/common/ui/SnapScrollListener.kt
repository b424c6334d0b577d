/*
 * Scroll listener for a RecyclerView paired with a SnapHelper; it reports which item is snapped
 * and forwards raw scroll callbacks to an optional SnapListener. The starting position is
 * announced at construction as a change from -1. After that, each time scrolling goes idle on a
 * different snapped item, the listener receives the old and new positions.
 */
package com.cf.balalaper.common.ui

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

open class SnapScrollListener(
    private val snapHelper: SnapHelper,
    private val initialPosition: Int,
    private val listener: SnapListener?
) : RecyclerView.OnScrollListener() {

    private var currentPosition = -1

    init {
        listener?.onSnapPositionChanged(-1, initialPosition)
        currentPosition = initialPosition
    }

    interface SnapListener {
        fun onSnapPositionChanged(fromPosition: Int, toPosition: Int)
        fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int)
        fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int)

    }

    /**
     * Lets the caller sync the tracked position after moving the list itself, so the next idle
     * state on that item reports no change.
     */
    fun setCurrentPosition(d: Int) {
        currentPosition = d
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        val layoutManager = recyclerView.layoutManager
        // When the SnapHelper finds no snap view, the position falls back to 0.
        val snapPosition = snapHelper.findSnapView(layoutManager)
            ?.let { layoutManager!!.getPosition(it) } ?: 0
        if (listener != null) {
            listener.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                currentPosition != snapPosition
            ) {
                listener.onSnapPositionChanged(currentPosition, snapPosition)
                currentPosition = snapPosition
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        listener?.onScrolled(recyclerView, dx, dy)
    }
}
