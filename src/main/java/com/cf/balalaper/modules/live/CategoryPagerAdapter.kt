/*
 * Supplies ViewPager2 with one LiveContentFragment per category, each told only its page index
 * through a "position" argument. setCategories replaces the list and refreshes the pager, and the
 * item count follows that list, so pages exist only after categories are set.
 */
package com.cf.balalaper.modules.live

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.cf.balalaper.common.BaseFragment
import com.cf.balalaper.modules.common.beans.WallpaperCate
import java.lang.ref.WeakReference

class CategoryPagerAdapter(fragment: Fragment) :
    FragmentStateAdapter(fragment) {

    /**
     * Keyed by page position; createFragment overwrites the entry when ViewPager2 recreates a
     * page, and the weak references let discarded pages be collected.
     */
    private var fragmentRefs = HashMap<Int, WeakReference<BaseFragment>>()
    private var categories = ArrayList<WallpaperCate>()

    private fun createPageFragment(position: Int): BaseFragment {
        return LiveContentFragment().apply {
            arguments = Bundle().apply { putInt("position", position) }
        }
    }

    fun setCategories(tabItems: List<WallpaperCate>) {
        categories.clear()
        categories.addAll(tabItems)
        notifyDataSetChanged()
    }

    override fun createFragment(position: Int): Fragment {
        return if (position == 0) {
            createPageFragment(position)
        } else {
            createPageFragment(position)
        }.also {
            fragmentRefs[position] = WeakReference(it)
        }
    }

    override fun getItemCount(): Int = categories.size

}
