/*
 * Supplies one ThemeDetailFragment per ViewPager2 page, each built with its detail id, its
 * position and the icon flag in its arguments. updateTabItems replaces the whole id list and
 * redraws. Item ids are the detail ids themselves, so the state adapter matches saved fragments to
 * data by id rather than by position.
 */
package com.cf.balalaper.modules.theme.detail

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.cf.balalaper.common.BaseFragment
import java.lang.ref.WeakReference

/**
 * 各个自定义标签页对应的Fragment
 */
internal class TabPagerAdapter(
    activity: FragmentActivity,
    fm: FragmentManager,
    private var iconType: Boolean
) : FragmentStateAdapter(fm, activity.lifecycle) {

    private var tabItems = ArrayList<Int>()
    /**
     * Weak references let fragments be collected; entries are keyed by page position and
     * overwritten when a fragment is created again for that position.
     */
    private var fragmentRefs: HashMap<Int, WeakReference<BaseFragment>> = HashMap()

    fun updateTabItems(tabItems: List<Int>) {
        this.tabItems.clear()
        this.tabItems.addAll(tabItems)
        notifyDataSetChanged()
    }

    private fun createTabFragment(position: Int): BaseFragment {
        val fragment = ThemeDetailFragment()
        val b = Bundle()
        b.putInt("detail_id", tabItems[position])
        b.putInt("position", position)
        b.putBoolean("is_icon_type", iconType)
        fragment.arguments = b
        return fragment
    }

    override fun getItemId(position: Int): Long {
        return tabItems[position].toLong()
    }

    override fun containsItem(itemId: Long): Boolean {
        return tabItems.any { it.toLong() == itemId }
    }

    override fun createFragment(position: Int): Fragment {
        return createTabFragment(position).apply {
            fragmentRefs[position] = WeakReference(this)
        }
    }

    override fun getItemCount(): Int = tabItems.size
}
