/*
 * Supplies ViewPager2 pages from a list of PreviewInfo. setItems replaces the list and refreshes
 * every page. createFragment builds a PreviewFragment whose arguments carry that position's item
 * under "preview_info", the key PreviewFragment reads, and keeps a weak reference to it by
 * position.
 */
package com.cf.balalaper.modules.theme.detail.preview

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.cf.balalaper.common.BaseFragment
import com.cf.balalaper.modules.theme.data.PreviewInfo
import java.lang.ref.WeakReference

class PreviewPagerAdapter(activity: FragmentActivity, fm: FragmentManager)
    : FragmentStateAdapter(fm, activity.lifecycle) {

    private val fragments: HashMap<Int, WeakReference<BaseFragment>> = HashMap()
    private val items = mutableListOf<PreviewInfo>()

    /**
     * The items are copied into the adapter's own list, so later edits to the caller's list do not
     * show up.
     */
    fun setItems(tabItems: ArrayList<PreviewInfo>) {
        items.clear()
        items.addAll(tabItems)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun createFragment(position: Int): Fragment {
        val fragment = PreviewFragment()
        val args = Bundle().apply {
            putParcelable("preview_info", items[position])
        }
        fragment.arguments = args
        fragments[position] = WeakReference(fragment)
        return fragment
    }
}
