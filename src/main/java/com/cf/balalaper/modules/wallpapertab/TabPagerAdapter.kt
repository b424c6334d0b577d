/*
 * Supplies ViewPager2 with one Wp3DListFragment per WallpaperCate, passing the category in the
 * fragment's arguments. Item ids come from each category's cid. When setTabItems replaces the
 * list, FragmentStateAdapter can therefore keep fragments whose cid is still present and drop
 * those whose cid is gone.
 */
package com.cf.balalaper.modules.wallpapertab

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.cf.balalaper.common.BaseFragment
import com.cf.balalaper.modules.common.beans.WallpaperCate
import com.cf.balalaper.modules.wp3d.homelist.Wp3DListFragment
import java.lang.ref.WeakReference

class TabPagerAdapter(fragment: Fragment) :
    FragmentStateAdapter(fragment) {

    private val fragmentRefs = HashMap<Int, WeakReference<BaseFragment>>()
    private val tabItems = mutableListOf<WallpaperCate>()

    public fun setTabItems(tabItems: List<WallpaperCate>){
        this.tabItems.clear()
        this.tabItems.addAll(tabItems)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return tabItems.size
    }

    /**
     * Stable ids let the pager match existing fragments after the list changes. Two categories
     * with the same cid would map to the same id.
     */
    override fun getItemId(position: Int): Long {
        return tabItems[position].cid.toLong()
    }

    /**
     * FragmentStateAdapter uses this to decide whether a kept fragment for itemId is still valid.
     * It does a linear scan over tabItems.
     */
    override fun containsItem(itemId: Long): Boolean {
        return tabItems.any { it.cid.toLong() == itemId }
    }

    override fun createFragment(position: Int): Fragment {
        val fragment: BaseFragment
        when (position) {
            0 -> {
                fragment = createTabFragment(position)
            }
            else -> {
                fragment = createTabFragment(position)
            }
        }

        // The reference is weak so the map does not keep a fragment alive after the adapter
        // removes it.
        fragmentRefs[position] = WeakReference(fragment)
        return fragment
    }

    private fun createTabFragment(position: Int): BaseFragment {
        val wallpaperFragment = Wp3DListFragment()

        val bundle = Bundle()
        // Fragment arguments survive recreation, so the list fragment can get its category back
        // without this adapter.
        bundle.putSerializable("args_cate", tabItems[position])

        wallpaperFragment.arguments = bundle

        return wallpaperFragment
    }
}
