/*
 * Feeds a ViewPager2 with one ThemeListFragment per ThemeCategory, each built on demand from the
 * category at its position.
 */
package com.cf.balalaper.modules.theme

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.cf.balalaper.modules.theme.data.ThemeCategory

class ThemePagerAdapter(fragment: Fragment) :
    FragmentStateAdapter(fragment) {

    private val categories = mutableListOf<ThemeCategory>()

    override fun getItemCount(): Int {
        return categories.size
    }

    override fun createFragment(position: Int): Fragment {
        return createCategoryFragment(categories[position])
    }

    private fun createCategoryFragment(category: ThemeCategory): Fragment {
        return ThemeListFragment().apply {
            val bundle = Bundle()

            // The category is passed as a Serializable argument under the key fragment_args.
            bundle.putSerializable("fragment_args", category)
            arguments = bundle
        }
    }

    fun setCategories(dataList: List<ThemeCategory>) {
        categories.run {
            clear()
            addAll(dataList)
        }

        // The whole list is replaced, so every page is reported as changed rather than compared
        // item by item.
        notifyDataSetChanged()
    }
}
