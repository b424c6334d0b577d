/*
 * Supplies one StaticContentFragment per category to ViewPager2; each page receives only its
 * position in the arguments. The category list serves only to set the page count, and
 * setCategories replaces it and signals a full data change. Each created page is recorded weakly
 * by position in fragmentCache.
 */
package com.cf.balalaper.modules.staticcontent

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.cf.balalaper.common.BaseFragment
import com.cf.balalaper.modules.common.beans.WallpaperCate
import java.lang.ref.WeakReference

class StaticPagerAdapter(
    fragment: Fragment
) : FragmentStateAdapter(fragment) {

    /**
     * Weak references do not keep pages alive, and creating a page again for the same position
     * overwrites its entry.
     */
    private var fragmentCache = HashMap<Int, WeakReference<BaseFragment>>()
    private var categories = ArrayList<WallpaperCate>()

    private fun createPageFragment(position: Int): BaseFragment =
        StaticContentFragment().also { fragment ->
            val bundle = Bundle().also { args ->
                args.putInt("position", position)
            }
            fragment.arguments = bundle
        }

    fun setCategories(tabItems: List<WallpaperCate>) {
        // The list is cleared and refilled in place, not replaced, and a full notify follows
        // because the item count may change.
        categories.clear()
        categories.addAll(tabItems)
        notifyDataSetChanged()
    }

    override fun createFragment(position: Int): Fragment {
        return createPageFragment(position).apply {
            fragmentCache[position] = WeakReference(this)
        }
    }

    override fun getItemCount(): Int = categories.size
}
