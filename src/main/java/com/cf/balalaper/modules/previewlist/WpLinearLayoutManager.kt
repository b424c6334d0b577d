/*
 * Linear layout manager whose vertical scrolling can be switched off at runtime; horizontal
 * scrolling keeps LinearLayoutManager's default behaviour.
 */
package com.cf.balalaper.modules.previewlist

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class WpLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
    /**
     * True only when scrolling is enabled and the orientation is vertical; scrollEnabled starts
     * true.
     */
    override fun canScrollVertically(): Boolean {
        return scrollEnabled && orientation == VERTICAL
    }

    private var scrollEnabled = true

    fun setScrollEnabled(flag: Boolean) {
        scrollEnabled = flag
    }

}
