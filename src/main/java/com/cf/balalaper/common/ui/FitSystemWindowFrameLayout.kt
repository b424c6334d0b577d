/*
 * Passes window insets to each child rather than letting the first child that consumes them end
 * the dispatch. It also requests a fresh inset pass whenever a child is added.
 */
package com.cf.balalaper.common.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.FrameLayout
import androidx.core.view.ViewCompat

class FitSystemWindowFrameLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, index, params)
        ViewCompat.requestApplyInsets(child)
    }

    override fun dispatchApplyWindowInsets(insets: WindowInsets): WindowInsets {
        var result = super.dispatchApplyWindowInsets(insets)
        if (!insets.isConsumed) {
            for (i in 0 until childCount) {
                val view = getChildAt(i)
                // The returned value is the last child's result, replacing the result of the super
                // call.
                result = view.dispatchApplyWindowInsets(insets)
            }
        }
        return result
    }

    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        val count = childCount
        for (i in 0 until count) {
            val child = getChildAt(i)
            child.dispatchApplyWindowInsets(insets)
        }
        // The insets are returned unchanged, so this layout consumes nothing itself.
        return insets
    }
}
