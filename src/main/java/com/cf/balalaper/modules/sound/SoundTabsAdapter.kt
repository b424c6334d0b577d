/*
 * Supplies the pages of the sound tab pager, choosing a fragment type for each tab by matching its
 * title against string resources. setTabs must run first: it stores the titles and the fromType
 * value, then refreshes the pager. Each created fragment receives fromType as key_from. Each
 * createFragment call builds a new fragment and records it under its position.
 */
package com.cf.balalaper.modules.sound

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.cf.balalaper.common.BaseFragment
import com.cmcm.cfwallpaper.R
import java.lang.ref.WeakReference

class SoundTabsAdapter(
    private val activity: FragmentActivity,
    private val fm: FragmentManager
) : FragmentStateAdapter(fm, activity.lifecycle) {
    private var fromType: Int = 0
    /**
     * Weak references, so the map does not keep destroyed pages in memory.
     */
    private var fragmentCache = hashMapOf<Int, WeakReference<BaseFragment>>()
    private val tabTitles = mutableListOf<String>()

    private fun resolveFragment(position: Int): BaseFragment {
        val s = tabTitles[position]
        // Matching is on the localized title text. The local title and any unknown title both get
        // SoundSettingsFragment; record gets LocalSoundFragment and recommend gets
        // SoundRecommendListFragment.
        return when {
            s == activity.getString(R.string.local) -> SoundSettingsFragment()
            s == activity.getString(R.string.record) -> this.createLocalFragment()
            s == activity.getString(R.string.recommend_sound) -> this.createRecommendFragment()
            else -> SoundSettingsFragment()
        }
    }

    private fun createRecommendFragment(): BaseFragment {
        val fragment = SoundRecommendListFragment()
        val bundle = Bundle()
        bundle.putInt("key_from", fromType)
        fragment.arguments = bundle
        return fragment
    }

    private fun createLocalFragment(): BaseFragment {
        val fragment = LocalSoundFragment()
        val bundle = Bundle()
        bundle.putInt("key_from", fromType)
        fragment.arguments = bundle
        return fragment
    }

    /**
     * Replaces the titles wholesale; notifyDataSetChanged makes the pager recount and rebuild its
     * pages.
     */
    fun setTabs(tabItems: List<String>, fromType: Int) {
        this.fromType = fromType
        tabTitles.clear()
        tabTitles.addAll(tabItems)
        notifyDataSetChanged()
    }

    override fun createFragment(position: Int): Fragment {
        val fragment = resolveFragment(position)
        fragmentCache.put(position, WeakReference(fragment))
        return fragment
    }

    override fun getItemCount(): Int = tabTitles.size
}
