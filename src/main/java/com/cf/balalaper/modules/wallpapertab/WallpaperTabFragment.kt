/*
 * Hosts the wallpaper category tabs: a MagicIndicator tab strip and a ViewPager2 backed by
 * TabPagerAdapter, both fed from the shared categories list. onCreateView wires the views first,
 * then observes Wp3DHomeListVM and starts a fetch. When categories arrive, the indicator and the
 * pager are refreshed from the same list and the pager returns to tab 0. Each page change writes
 * its index into countLiveData, which showCategoryMenu later reads to mark the current entry. A
 * failed fetch shows a retry cover, and a later network change reloads while that cover is still
 * visible.
 */
package com.cf.balalaper.modules.wallpapertab

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.cf.balalaper.binding.TabThreeDFragmentBinding
import com.cf.balalaper.modules.common.NetworkFragment
import com.cf.balalaper.modules.common.PagerTitleView
import com.cf.balalaper.modules.common.beans.WallpaperCate
import com.cf.balalaper.modules.common.networkerror.ErrorCoverHelper
import com.cf.balalaper.modules.common.networkerror.NetworkType
import com.cf.balalaper.modules.common.presenter.MoreCategoryView
import com.cf.balalaper.modules.common.searchbar.SearchBarClickHandler
import com.cf.balalaper.modules.report.MainPageReport
import com.cf.balalaper.modules.wp3d.homelist.Wp3DHomeListVM
import com.cf.balalaper.utils.Logger
import com.cf.balalaper.utils.ThreadUtils
import com.cmcm.cfwallpaper.R
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class WallpaperTabFragment:NetworkFragment() {
    /**
     * Inflation happens on first access with no parent. The first binding use in setupViews
     * triggers it, before onCreateView returns binding.root.
     */
    private val binding: TabThreeDFragmentBinding by lazy { TabThreeDFragmentBinding.inflate(LayoutInflater.from(context)) }
    /**
     * The view model is scoped to the activity, so it and its countLiveData are shared with other
     * fragments of the same activity.
     */
    private val homeListViewModel by lazy { ViewModelProvider(requireActivity()).get(Wp3DHomeListVM::class.java) }
    private val navigator: CommonNavigator by lazy { CommonNavigator(requireContext()) }
    private val tabAdapter: TabPagerAdapter by lazy { TabPagerAdapter(this) }
    /**
     * This one list feeds both the indicator titles and the pager pages. Only onCategoriesLoaded
     * replaces it.
     */
    private var categories: List<WallpaperCate> = emptyList()
    private val tabPresenter = MoreCategoryView()

    private fun setCurrentTab(position: Int) {
        binding.homeTabViewpager.setCurrentItem(position, false)
    }

    private fun resetToFirstTab() {
        setCurrentTab(0)
    }

    private fun selectCategory(position: Int) {
        homeListViewModel.countLiveData.value = position // 发出Tab切换信号

        // An index outside categories skips the report instead of throwing on the lookup.
        if (position in categories.indices) {
            MainPageReport.report(
                13,
                7,
                0,0,0,categories[position].cid,0,0,0,0)
        }
    }

    private fun showCategoryMenu() {
        val categoryNames = categories.map { it.cname }
        // Falls back to 0 when no tab has been selected yet. With an empty list, the range check
        // then returns without showing a menu.
        val curIndex = homeListViewModel.countLiveData.value ?: 0
        if (curIndex !in categoryNames.indices) return

        // If the activity or this container is gone, nothing is shown and nothing is reported.
        activity?.window?.decorView?.findViewById<ViewGroup>(R.id.top_view_container)?.let {
            // Picking an entry only moves the pager. The onPageSelected that follows updates
            // countLiveData and sends the tab report.
            tabPresenter.show(it, categoryNames, categoryNames[curIndex]) { idx -> setCurrentTab(idx) }
            MainPageReport.report(13, 26)
        }
    }

    private fun onErrorStateChanged(errorCode: Int) {
        // Ending the fetch first stops the delayed loader action in loadCategories from showing
        // the loader over the error cover.
        finishFetch()

        ErrorCoverHelper.showError(context, binding.lvCover, errorCode) {
            loadCategories()
        }
    }

    private fun onCategoriesLoaded(cates: Array<WallpaperCate>?) {
        // A null value is ignored, leaving the current tabs and loader state as they were.
        if (cates == null) return

        finishFetch()
        categories = cates.asList()
        // The indicator adapter reads categories directly, so it must be notified after the field
        // is replaced.
        navigator.adapter.notifyDataSetChanged()
        tabAdapter.setTabItems(categories)
        resetToFirstTab()
    }

    private fun finishFetch(){
        // Setting this to true makes the pending delayed action in loadCategories do nothing.
        retryPending = true
        pageLoader.hide()
        val curTime = System.currentTimeMillis()
        Logger.logDebug("Wp3DFragment"," [fetchCategoryFinish] cost time=${curTime-lastRetryTime!!}")
    }

    private fun loadCategories() {
        // finishFetch uses this timestamp to log how long the fetch took.
        lastRetryTime = System.currentTimeMillis()
        retryPending = false
        // The loader appears only when the fetch is slower than 1000 ms. For example, a fetch
        // finishing at 400 ms sets retryPending first, so the action does nothing.
        ThreadUtils.postDelayedAction(1000) { if(!retryPending) pageLoader.show(binding.root) }
        ErrorCoverHelper.hideError(binding.lvCover)
        homeListViewModel.fetchCategory()
    }

    override fun onNetworkChanged(type: NetworkType) {
        // Reloads only while the error cover is showing and the new type comes after NONE in enum
        // order. Network changes during normal display are ignored.
        if (ErrorCoverHelper.isShowing(binding.lvCover) && type > NetworkType.NONE) {
            loadCategories()
            Logger.logDebug("Wp3DFragment", "onNetworkChange=${type.name}")
        }
    }

    fun observeViewModel() {
        // The observers are tied to the view lifecycle. When re-added on a later onCreateView,
        // they receive the latest LiveData value again.
        homeListViewModel.categoriesLiveData.observe(viewLifecycleOwner, this::onCategoriesLoaded)
        homeListViewModel.errorCodeLiveData.observe(viewLifecycleOwner, this::onErrorStateChanged)

        loadCategories()
    }

    private fun setupCategoryClick() {
        binding.tabMore.setOnClickListener {
            showCategoryMenu()
        }
    }

    private fun createNavigatorAdapter(): CommonNavigatorAdapter {
        return object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return categories.size
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                val resources = context.resources
                indicator.mode = 2
                indicator.setColors(resources.getColor(R.color.home_tablayout_indicator_color))
                indicator.roundRadius = resources.getDimension(R.dimen.tab_indicator_line_round_radius)
                indicator.lineWidth = resources.getDimension(R.dimen.tab_indicator_line_width)
                indicator.lineHeight = resources.getDimension(R.dimen.tab_indicator_line_height)

                return indicator
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val pagerTitleView = PagerTitleView(context)

                // An index outside categories gets a title view with no text and no click handler.
                if (index in categories.indices) {
                    val nameObj = categories[index].cname as CharSequence
                    // An empty cname is shown as the common_recommend string instead.
                    val text = if (nameObj.isEmpty()) {
                        getString(R.string.common_recommend)
                    } else {
                        nameObj
                    }
                    pagerTitleView.setText(text)

                    pagerTitleView.setOnClickListener {
                        // Title clicks use setCurrentTab, so they switch without a smooth scroll,
                        // just like picks from the category menu.
                        setCurrentTab(index)
                    }
                }

                return pagerTitleView
            }
        }
    }

    private fun setupIndicator() {
        val indicator = binding.magicIndicator
        navigator.adapter = createNavigatorAdapter()
        indicator.navigator = navigator
        // Links the indicator's scroll position and selection to the pager's page callbacks.
        ViewPagerHelper.bind(indicator, binding.homeTabViewpager)
    }

    private fun setupPager() {
        setupIndicator()
        binding.homeTabViewpager.adapter = tabAdapter
        binding.homeTabViewpager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                selectCategory(position)
            }
        })
    }

    private fun setupViews() {
        SearchBarClickHandler(host, binding.topBar, 5)
        setupCategoryClick()
        setupPager()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Views are wired before observing, so categories delivered by the observer find both
        // adapters already attached.
        setupViews()
        observeViewModel()

        return binding.root
    }
}
