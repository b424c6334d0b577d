/*
 * Supplies the ViewPager2 pages of the charge-sound screen, one fragment per tab title, with each
 * page's category chosen from its position. Custom and suit positions get their own fragment
 * types, while the connect, disconnect and full positions share ChargeSoundCategoryFragment. Every
 * page receives its category under the "sound_category_type" argument. setTabItems must be called
 * before any page appears, since the item count is the number of tab titles.
 */
package com.cf.balalaper.modules.charge.sound

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.cf.balalaper.common.BaseFragment
import java.lang.ref.WeakReference

class ChargeSoundPagerAdapter(activity: FragmentActivity, fm: FragmentManager) : FragmentStateAdapter(fm, activity.lifecycle) {

    /**
     * Weak references keyed by position let the adapter refer to created pages without keeping
     * them alive after ViewPager2 releases them.
     */
    private var fragments = HashMap<Int, WeakReference<BaseFragment>>()
    private var _tabItems = ArrayList<String>()

    /**
     * 创建分类Fragment
     */
    private fun createCategoryFragment(position: Int): BaseFragment {
        val categoryType = getCategoryTypeAt(position)

        val fragment = when (categoryType) {
            // Custom and suit pages have their own fragments; the other three share
            // ChargeSoundCategoryFragment and differ only by argument.
            SoundCategoryType.POWER_CUSTOM -> ChargeSoundFragment()
            SoundCategoryType.POWER_SUIT -> ChargeSoundSuitFragment()
            else -> ChargeSoundCategoryFragment()
        }

        return fragment.apply {
            arguments = Bundle().apply {
                putSerializable(
                    "sound_category_type",
                    categoryType
                )
            }
        }
    }

    /**
     * 获取指定位置的分类类型
     */
    private fun getCategoryTypeAt(position: Int): SoundCategoryType {
        // Tab titles must follow this order, and any position above 4 also yields POWER_FULL; a
        // sixth tab at position 5, for example, would repeat the full category.
        return when (position) {
            0 -> SoundCategoryType.POWER_CUSTOM
            1 -> SoundCategoryType.POWER_SUIT
            2 -> SoundCategoryType.POWER_CONNECT
            3 -> SoundCategoryType.POWER_DISCONNECT
            4 -> SoundCategoryType.POWER_FULL
            else -> SoundCategoryType.POWER_FULL
        }
    }

    fun setTabItems(tabItems: List<String>) {
        // Titles are copied into the adapter's own list, so later changes to the caller's list do
        // not change the page count.
        _tabItems.clear()
        _tabItems.addAll(tabItems)
        notifyDataSetChanged()
    }

    override fun createFragment(position: Int) = createCategoryFragment(position).apply {
        // A repeated call for the same position replaces the earlier entry.
        fragments[position] = WeakReference(this)
    }

    override fun getItemCount() = _tabItems.size
}
