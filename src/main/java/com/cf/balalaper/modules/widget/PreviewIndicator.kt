/*
 * Keeps a row of dot views inside a LinearLayoutCompat in step with a selected index. setCount
 * rebuilds one child per item and then selects the first one. update moves the selected state from
 * the previous index to a new one. The root is held only weakly, so once it has been collected
 * both calls return without doing anything. Both calls lock on the instance while they change the
 * children and the shared selectedIndex.
 */
package com.cf.balalaper.modules.widget

import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import com.cmcm.cfwallpaper.R
import java.lang.ref.WeakReference

class PreviewIndicator(rootView: LinearLayoutCompat) {

    private val rootViewRef = WeakReference(rootView)

    private var selectedIndex: Int = 0
    private var count: Int = 0

    /**
     * Returns null when the root view has been collected. Otherwise builds one fixed-size dot with
     * equal left and right margins, starting unselected.
     */
    private fun createIndicatorView(): View? {
        val context = rootViewRef.get()?.context ?: return null
        val view = View(context)
        val width = view.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_preview_indicator_width)
        val height = view.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_preview_indicator_height)
        val layoutParams = LinearLayoutCompat.LayoutParams(width, height)
        layoutParams.leftMargin = view.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_preview_indicator_margin_horizontal)
        layoutParams.rightMargin = layoutParams.leftMargin
        view.layoutParams = layoutParams
        view.setBackgroundResource(R.drawable.widget_preview_indicator_bg)
        view.isEnabled = true
        view.isSelected = false
        return view
    }

    fun setCount(count: Int) {
        val rootView = rootViewRef.get() ?: return
        synchronized(this) {
            this.count = count
            rootView.removeAllViews()
            repeat(this.count) {
                rootView.addView(createIndicatorView())
            }
        }
        // Called outside the lock. With the fresh, unselected children this simply selects child
        // 0; with a count of 0 there is no child and nothing visible changes.
        update(0)
    }

    fun update(index: Int) {
        val rootView = rootViewRef.get() ?: return
        synchronized(this) {
            val oldSelectedIndex = selectedIndex
            selectedIndex = index
            // getChildAt gives null for an index outside the children, so an out-of-range old or
            // new index is skipped rather than failing. For example, update(5) with 3 dots clears
            // the old dot and selects none.
            rootView.getChildAt(oldSelectedIndex)?.isSelected = false
            rootView.getChildAt(selectedIndex)?.isSelected = true
        }
    }

}
