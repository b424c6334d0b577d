/*
 * Hosts the theme tab: a search bar above a category indicator and a ViewPager2 of category pages.
 * onCreateView seeds the built-in categories, wires the indicator and pager, then observes the
 * view model and requests the remote list. Each delivery appends to the shared categories list,
 * which both the indicator adapter and the pager adapter read, and then selects a tab. A name
 * passed to selectCategoryByName before its category exists is held in pendingTabName and applied
 * on the next delivery.
 */
package com.cf.balalaper.modules.theme

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.cf.balalaper.binding.TabThemeFragmentBinding
import com.cf.balalaper.modules.common.NetworkFragment
import com.cf.balalaper.modules.common.PagerTitleView
import com.cf.balalaper.modules.common.networkerror.NetworkType
import com.cf.balalaper.modules.common.searchbar.SearchBarClickHandler
import com.cf.balalaper.modules.theme.data.ThemeCategory
import com.cf.balalaper.modules.theme.model.ThemeViewModel
import com.cf.balalaper.utils.Logger
import com.cmcm.cfwallpaper.R
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class ThemeTabFragment : NetworkFragment() {

    companion object

    /**
     * Inflated lazily without a parent view on first access, which happens in onCreateView.
     */
    private val binding by lazy { TabThemeFragmentBinding.inflate(LayoutInflater.from(context)) }
    private val navigator by lazy { CommonNavigator(requireContext()) }
    /**
     * Scoped to this fragment, so the loaded category list lives as long as the fragment's view
     * model store.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(ThemeViewModel::class.java) }

    /*
     * 数据数组
     */
    private val categories = mutableListOf<ThemeCategory>()
    /**
     * Receives the categories list in onCategoriesLoaded, while the navigator adapter reads the
     * same list directly.
     */
    private val pagerAdapter by lazy { ThemePagerAdapter(this) }

    // 待选中的分类名称，选中后置为null
    private var pendingTabName: String? = null

    private fun onPageChanged(index: Int) {}

    /**
     * Opens the second category (index 1); with fewer than two pages ViewPager2 clamps the index
     * to the last page.
     */
    private fun selectDefaultTab() {
        switchTab(1)
    }

    private fun initSearchBar() {
        SearchBarClickHandler(host, binding.searchBar, 4)
        // The indicator and pager are built here, before observeCategories, so both adapters exist
        // when the first category list arrives.
        initViewPager()
    }

    private fun addDefaultCategories() {
        // Built-in categories go in first, so remote ones appended later follow them in the tab
        // order.
        categories.addAll(ThemeViewModel.getDefaultCategories())
    }

    private fun observeCategories() {
        // Bound to the view lifecycle, so deliveries stop once the view is destroyed; a value
        // already held is delivered when the view starts.
        viewModel.categories.observe(viewLifecycleOwner) {
            onCategoriesLoaded(it)
        }
        requestCategories()
    }

    private fun requestCategories() {
        viewModel.fetchCategory()
    }

    private fun initIndicator() {
        val indicator = binding.magicIndicator
        navigator.adapter = createNavigatorAdapter()
        indicator.navigator = navigator
        // Forwards the pager's scroll and selection events to the indicator; taps on titles go the
        // other way through switchTab.
        ViewPagerHelper.bind(indicator, binding.themeTabViewpager)
    }

    private fun createNavigatorAdapter() = object : CommonNavigatorAdapter() {
        // Read live from categories, so notifyDataSetChanged after an append picks up the new
        // count.
        override fun getCount() = categories.size

        override fun getIndicator(context: Context): IPagerIndicator {
            val res = context.resources
            val indicator = LinePagerIndicator(context)
            // MODE_EXACTLY makes the line use lineWidth instead of the title's width.
            indicator.mode = LinePagerIndicator.MODE_EXACTLY
            indicator.setColors(res.getColor(R.color.home_tablayout_indicator_color))
            indicator.roundRadius = res.getDimension(R.dimen.tab_indicator_line_round_radius)
            indicator.lineWidth = res.getDimension(R.dimen.tab_indicator_line_width)
            indicator.lineHeight = res.getDimension(R.dimen.tab_indicator_line_height)
            return indicator
        }

        override fun getTitleView(context: Context, i: Int): IPagerTitleView {
            val titleView = PagerTitleView(context)
            // A position outside the current list gets a blank title with no click action.
            if (i in 0 until categories.size) {
                titleView.text = categories[i].name
                titleView.setOnClickListener { switchTab(i) }
            }
            return titleView
        }
    }

    private fun initViewPager() {
        initIndicator()
        // Keeps one page on each side of the current one alive.
        binding.themeTabViewpager.offscreenPageLimit = 1
        binding.themeTabViewpager.adapter = pagerAdapter
        binding.themeTabViewpager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                onPageChanged(position)
            }
        })
    }

    private fun switchTab(index: Int) {
        Logger.logDebug("ThemeTabFragment", "switch to index=$index")
        // Passing false jumps straight to the page without smooth scrolling through the ones in
        // between.
        binding.themeTabViewpager.setCurrentItem(index, false)
    }

    /**
     * Runs on every delivery, including null: a null list leaves categories unchanged but still
     * pushes them to the pager and reselects a tab. Example: two built-ins plus three loaded give
     * five tabs, and with no pending name index 1, the second built-in, is shown.
     */
    private fun onCategoriesLoaded(categorys: Array<ThemeCategory>?) {
        categorys?.let {
            categories.addAll(it)
            navigator.adapter.notifyDataSetChanged()
        }
        pagerAdapter.setCategories(categories)
        if (pendingTabName != null) {
            // Clears pendingTabName if the name now matches; otherwise it stays pending for a
            // later delivery.
            selectCategoryByName(pendingTabName!!)
        } else {
            selectDefaultTab()
        }
    }

    override fun onNetworkChanged(type: NetworkType) {
        // Refetches only while the LiveData holds no value and the new type ranks above NONE, so a
        // reconnect retries a first load that never arrived.
        if (viewModel.categories.value == null && type > NetworkType.NONE) {
            requestCategories()
            Logger.logDebug("Wp3DFragment", "onNetworkChange=${type.name}")
        }
    }

    // 根据分类名称切换分类页，未找到时暂存待选中
    fun selectCategoryByName(name: String?) {
        // A null name returns here and leaves any pending name untouched.
        var categoryName: String? = name ?: return
        val i = categories.indexOfFirst { it.name == categoryName }
        if (i != -1) {
            switchTab(i)
            categoryName = null
        }
        // Example: with categories [Hot, New], the name Cute is not found and is stored; once a
        // later delivery appends Cute at index 2, onCategoriesLoaded switches to it.
        pendingTabName = categoryName
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Defaults must be in categories before the adapters are built, and the pager must exist
        // before the first delivery reaches onCategoriesLoaded.
        addDefaultCategories()
        initSearchBar()
        observeCategories()
        return binding.root
    }
}
