/*
 * Reports grid items of a RecyclerView as exposed once each time they come on screen, passing each
 * index, a base-shifted pair number and its parity to the callback. exposeVisible finds the
 * visible positions, calls exposeItem for any position not already in lastNotified, then prunes
 * lastNotified so positions that scrolled away are reported again when they return. resetBase
 * moves baseIndex past the highest value reported so far and clears both lists.
 */
package com.cf.balalaper.modules.common

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ExposeManager(
    private val recyclerView: RecyclerView,
    private val exposeCallback: (index: Int, baseIndex: Int, parity: Int) -> Unit
) {
    private var halfCount: Int = 0
    private var parity: Int = 0
    private var baseIndex = 0
    private var maxIndex: Int = 0
    private val currentVisible = mutableListOf<Int>()
    private val lastNotified = mutableListOf<Int>()

    companion object

    /**
     * Index 0 is skipped, and the rest are grouped two per slot: index 5 gives item 4, halfCount 2
     * and parity 0, and reports baseIndex + 2. maxIndex keeps the largest value reported so
     * resetBase can start after it.
     */
    private fun exposeItem(index: Int) {
        val item = index - 1
        if (item < 0) return
        halfCount = item / 2
        parity = item % 2
        val curMax = baseIndex + halfCount
        if (curMax > maxIndex) {
            maxIndex = curMax
        }
        exposeCallback.invoke(index, curMax, parity)
    }

    // Visible when under 40% of the item is cut off at the top and at least 60% lies above the bottom edge
    private fun isInViewport(top: Int, height: Int, parentHeight: Int): Boolean {
        // With height 100 and parentHeight 1000, top must be above -40 and below 940.
        return top > -height * 0.4 && top < parentHeight - height * 0.6
    }

    /**
     * Runs after notifications in exposeVisible, so positions just reported are still visible and
     * stay in the list; only positions that left the screen are dropped.
     */
    private fun pruneNotified() {
        val iter = lastNotified.iterator()
        while (iter.hasNext()) {
            val idx = iter.next()
            if (!currentVisible.contains(idx)) {
                iter.remove()
            }
        }
    }

    private fun findVisibleIndices(): List<Int> {
        // The cast throws if the RecyclerView uses any other layout manager.
        val lm = recyclerView.layoutManager as GridLayoutManager
        val firstVisibleViewIndex: Int = lm.findFirstVisibleItemPosition()
        val lastVisibleViewIndex: Int = lm.findLastVisibleItemPosition()
        Log.d(
            "ExposeManager",
            "firstVisibleViewIndex = $firstVisibleViewIndex lastVisibleViewIndex = $lastVisibleViewIndex"
        )
        val newVisible = mutableListOf<Int>()
        for (idx in firstVisibleViewIndex..lastVisibleViewIndex) {
            // A position already counted as visible stays visible without being measured again,
            // even if it is now mostly cut off, as long as the layout manager still lists it.
            if (currentVisible.contains(idx)) {
                newVisible.add(idx)
                continue
            }
            val view = lm.findViewByPosition(idx) ?: continue
            if (isInViewport(view.y.toInt(), view.height, recyclerView.height)) {
                newVisible.add(idx)
            }
        }
        return newVisible
    }

    fun exposeVisible() {
        val newVisible = findVisibleIndices()
        currentVisible.clear()
        currentVisible.addAll(newVisible)
        currentVisible.forEach { index ->
            if (!lastNotified.contains(index)) {
                exposeItem(index)
                lastNotified.add(index)
            }
        }
        pruneNotified()
    }

    fun resetBase() {
        baseIndex = maxIndex + 1
        halfCount = 0;
        clear()
    }

    fun clear() {
        currentVisible.clear()
        lastNotified.clear()
    }

}
