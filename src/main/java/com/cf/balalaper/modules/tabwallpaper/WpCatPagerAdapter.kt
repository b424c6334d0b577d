/*
 * Feeds the tab view pager with one page per tab name, in the order given to setTabNames; TAB_LIVE
 * gets a LiveFragment and every other name a StaticFragment.
 */
package com.cf.balalaper.modules.tabwallpaper

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.cf.balalaper.modules.live.LiveFragment
import com.cf.balalaper.modules.staticcontent.StaticFragment

class WpCatPagerAdapter(fm: FragmentActivity) :
    FragmentStateAdapter(fm) {
    private val tabs = ArrayList<WpCatTabName>()
    /**
     * Replaces the whole list and signals no change to the pager.
     */
    fun setTabNames(nameList: List<WpCatTabName>) {
        tabs.clear()
        tabs.addAll(nameList)
    }

    override fun getItemCount(): Int {
        return tabs.size
    }

    override fun createFragment(position: Int): Fragment {
        val cat = tabs[position]
        return when (cat) {
            WpCatTabName.TAB_LIVE -> LiveFragment()

            else -> StaticFragment()
        }
    }

}
