/*
 * Builds the tab strip in the wallpaper top bar and keeps it in step with the view pager beneath
 * it. The init block runs buildTabs, initClicks and applySelection in that order, because the
 * views and adapter must exist before listeners are set and before the starting tab is selected. A
 * tab click only moves the pager. The page-change callback alone updates currentTab, the shared
 * MainViewModel's selectedTab, the highlight, the onTabSelect callback and the report. Tab views,
 * text views and pager pages all follow the index order of defaultTabs.
 */
package com.cf.balalaper.modules.tabwallpaper

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.cf.balalaper.MainViewModel
import com.cf.balalaper.binding.TabWallpaperFragmentBinding
import com.cf.balalaper.binding.WpCatTabItemBinding
import com.cf.balalaper.modules.report.MainPageReport
import com.cmcm.cfwallpaper.R

class WpCatTabController(
    lifecycleOwner: FragmentActivity,
    private val binding: TabWallpaperFragmentBinding,
    tabName: WpCatTabName,
    private val onTabSelect: (tabName: WpCatTabName) -> Unit
) {

    /**
     * Filled in buildTabs in defaultTabs order, so an index here is also a pager position.
     */
    private lateinit var tabItemList: ArrayList<View>
    private lateinit var tabItemTextList: ArrayList<TextView>
    private lateinit var wpCatPageAdapter: WpCatPagerAdapter
    private val lifeOwnerActivity: FragmentActivity = lifecycleOwner
    /**
     * Starts as the tab the caller asked for and is changed only in onPageSelected.
     */
    private var currentTab = tabName
    private val mainViewModel by lazy {
        ViewModelProvider(lifeOwnerActivity).get(MainViewModel::class.java)
    }

    private val defaultTabs: List<WpCatTabItemData> by lazy {
        arrayListOf(
            WpCatTabItemData(WpCatTabName.TAB_LIVE, R.string.wp_cat_live),
            WpCatTabItemData(WpCatTabName.TAB_STATIC, R.string.wp_cat_static)
        )
    }

    init {
        buildTabs()
        initClicks()
        applySelection()
    }

    /**
     * A selected tab gets the select colour, bold text and a 1.1x scale; others go back to normal
     * colour, weight and size.
     */
    private fun styleTab(tab: TextView, selected: Boolean) {
        tab.setTextColor(
            tab.context.resources.getColor(if (selected) R.color.wp_cat_tab_color_select else R.color.wp_cat_tab_color_normal)
        )
        tab.scaleX = if (selected) 1.1f else 1.0f
        tab.scaleY = if (selected) 1.1f else 1.0f
        tab.typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    private fun onTabClick(index: Int,view:View) {
        selectPage(index)
    }

    /**
     * Returns 0, the first tab, when the name is not in defaultTabs.
     */
    private fun indexOfTab(name: WpCatTabName): Int {
        defaultTabs.forEachIndexed { index, item ->
            if (item.tabName == name) return index
        }
        return 0
    }

    private fun selectPage(index: Int) {
        // false moves to the page without a scroll animation.
        binding.wpCatViewpager.setCurrentItem(index, false)
    }

    /**
     * highlightTab is also called directly, so the start tab is styled even if selecting it raises
     * no page change.
     */
    private fun applySelection() {
        selectTab(currentTab)
        highlightTab(currentTab)
    }

    private fun highlightTab(target: WpCatTabName) {
        tabItemTextList.forEachIndexed { index, tab ->
            styleTab(tab, defaultTabs[index].tabName == target)
        }
    }

    private fun initClicks() {
        setTabClickListeners()
    }

    private fun setTabClickListeners() {
        tabItemList.forEachIndexed { index, tabView ->
            tabView.setOnClickListener { view ->
                onTabClick(index,view)
            }
        }
    }

    private fun buildTabs() {
        tabItemList = ArrayList()
        tabItemTextList = ArrayList()
        // Clearing first keeps earlier views in the container from staying next to the new tabs.
        binding.wpCatTopBar.viewBinding.wpCatTabContainer.removeAllViews()
        defaultTabs.forEach { data ->
            val item = WpCatTabItemBinding.inflate(LayoutInflater.from(lifeOwnerActivity))
            item.tabItemText.setText(data.itemTextResId)
            tabItemList.add(item.rootLayout)
            tabItemTextList.add(item.tabItemText)
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            binding.wpCatTopBar.viewBinding.wpCatTabContainer.addView(item.rootLayout, layoutParams)
        }
        // The adapter gets the same defaultTabs order, so pager position i shows tab i.
        wpCatPageAdapter = WpCatPagerAdapter(lifeOwnerActivity)
        wpCatPageAdapter.setTabNames(defaultTabs.map { each -> each.tabName })
        binding.wpCatViewpager.adapter = wpCatPageAdapter
        binding.wpCatViewpager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // position can index defaultTabs directly because the adapter was built from that
                // same list.
                val item = defaultTabs[position]
                currentTab = item.tabName
                mainViewModel.selectedTab.value = currentTab
                highlightTab(currentTab)
                onTabSelect(currentTab)
                reportTabShown()
            }
        })
    }

    /**
     * TAB_LIVE gives 1 and any other tab gives 2.
     */
    private fun tabTypeId(): Int = if (currentTab == WpCatTabName.TAB_LIVE) 1 else 2

    /**
     * Reports whichever tab is current; it runs on each page change and from
     * TabWallpaperFragment.refreshTabs.
     */
    fun reportTabShown() {
        MainPageReport.report(tabTypeId(), 1)
    }

    fun selectTab(tabName: WpCatTabName) {
        val index = indexOfTab(tabName)
        selectPage(index)
    }

    companion object
}
