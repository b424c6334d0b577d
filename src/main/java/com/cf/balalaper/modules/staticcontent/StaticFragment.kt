/*
 * Shows wallpaper categories as a scrollable tab strip over a ViewPager2 with one page per
 * category, and keeps the tab strip, the pager and a "more" popup driven by one shared
 * `categories` list. On startup, onCreate initialises the activity-scoped view model and
 * onCreateView builds the indicator, pager and popup button. onActivityCreated then subscribes to
 * the category and error LiveData and starts the fetch. A successful load replaces `categories`,
 * refreshes both adapters and jumps to a tab. An error shows a cover whose retry, and any later
 * network recovery, runs loadContent again. Every page change writes the selected index into
 * `viewModel.loadStatus`, which the popup reads back to mark the current category.
 */
package com.cf.balalaper.modules.staticcontent

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.cf.balalaper.binding.FragmentStaticBinding
import com.cf.balalaper.modules.common.NetworkFragment
import com.cf.balalaper.modules.common.PagerTitleView
import com.cf.balalaper.modules.common.beans.WallpaperCate
import com.cf.balalaper.modules.common.networkerror.ErrorCoverHelper
import com.cf.balalaper.modules.common.networkerror.NetworkType
import com.cf.balalaper.modules.common.presenter.MoreCategoryView
import com.cf.balalaper.modules.report.MainPageReport
import com.cf.balalaper.utils.Logger
import com.cf.balalaper.utils.ThreadUtils
import com.cmcm.cfwallpaper.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class StaticFragment : NetworkFragment() {

    /**
     * Scoped to the activity rather than this fragment, so `loadStatus` and the category data are
     * shared with anything else that obtains StaticViewModel from the same activity.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireActivity()).get(StaticViewModel::class.java)
    }
    /**
     * Inflated without a parent on first access, which is initView inside onCreateView, and its
     * root is returned as this fragment's view.
     */
    private val viewBinding by lazy {
        FragmentStaticBinding.inflate(LayoutInflater.from(requireContext()))
    }
    private val navigator by lazy {
        CommonNavigator(requireContext())
    }
    private val pagerAdapter by lazy { StaticPagerAdapter(this) }
    /**
     * Empty until the first response arrives, and swapped as a whole on each load; the navigator's
     * count and titles and the popup's titles all read it at call time.
     */
    private var categories = listOf<WallpaperCate>()
    private val categoryPopup = MoreCategoryView()

    /**
     * Jumps without animation; when the page actually changes, the pager callback calls
     * onCategorySelected, so the selection state follows.
     */
    private fun selectTab(index: Int) {
        viewBinding.tabViewPager.setCurrentItem(index, false)
    }

    /**
     * The index is stored even when it is out of range. The report fires only for a valid index:
     * with 2 categories, index 3 sets loadStatus to 3 but sends no report.
     */
    private fun onCategorySelected(index: Int) {
        viewModel.loadStatus.value = index
        if (index in categories.indices) {
            MainPageReport.report(
                2,
                7,
                picSort = categories[index].cid
            )
        }
    }

    /**
     * Nothing is shown or reported if the activity has no top_view_container or if loadStatus
     * points outside the titles. A choice in the popup goes through selectTab, so loadStatus is
     * updated by the pager callback and not here.
     */
    private fun showCategoryPopup(view: View) {
        val titles = categories.map { it.cname }
        val currentIndex = viewModel.loadStatus.value ?: 0
        activity?.window?.decorView?.findViewById<ViewGroup>(R.id.top_view_container)?.let { container ->
            if (currentIndex in titles.indices) {
                categoryPopup.show(container, titles, titles[currentIndex]) { index ->
                    selectTab(index)
                }
                MainPageReport.report(2, 26)
            }
        }
    }

    fun selectFirstTab() {
        selectTab(1)
    }

    /**
     * Observers are bound to this fragment's lifecycle, and loadContent runs last so both
     * observers are already registered when the result or error is posted.
     */
    fun observeViewModel() {
        viewModel.categories.observe(this) { response ->
            onCategoriesLoaded(response)
        }
        viewModel.errorCode.observe(this) { errorCode ->
            showNetworkError(errorCode)
        }
        loadContent()
    }

    /**
     * Ends the loading state first so the loader is hidden behind the error cover; the cover's
     * retry action is loadContent.
     */
    private fun showNetworkError(errorCode: Int) {
        finishLoading()
        ErrorCoverHelper.showError(context, viewBinding.lvCover, errorCode, ::loadContent)
    }

    /**
     * A null list is treated as empty. Tabs are rebuilt before the pager gets the same list, so
     * both show the same count before a tab is selected.
     */
    private fun onCategoriesLoaded(list: List<WallpaperCate>?) {
        finishLoading()
        categories = list ?: listOf()
        navigator.adapter.notifyDataSetChanged()
        pagerAdapter.setCategories(categories)
        selectFirstTab()
    }

    /**
     * Setting retryPending stops the delayed action posted by loadContent from showing the loader
     * once a result or error has arrived.
     */
    private fun finishLoading() {
        retryPending = true
        pageLoader.hide()
        // lastRetryTime!! throws if this runs before loadContent has set the start time.
        Logger.logDebug("StaticFragment", " [fetchCategoryFinish] cost time=${System.currentTimeMillis() - lastRetryTime!!}")
    }

    private fun loadContent() {
        lastRetryTime = System.currentTimeMillis()
        // The loader is shown only if retryPending is still false after 1000 ms, so a fast
        // result never flashes it.
        ThreadUtils.postDelayedAction(1000) {
            if (!retryPending) {
                val rootLayout = viewBinding.rootLayout
                pageLoader.show(rootLayout)
            }
        }
        // Any earlier error cover is cleared before the new request, so a failure shows a fresh
        // cover.
        ErrorCoverHelper.hideError(viewBinding.lvCover)
        viewModel.fetchCategory()
    }

    /**
     * Subscribing here runs after onCreateView has built the binding that the observer callbacks
     * touch.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        observeViewModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before any observer or fetch, because observeViewModel only starts in
        // onActivityCreated.
        viewModel.initParams()
    }

    /**
     * The given inflater and container are ignored; the view comes from the lazily inflated
     * binding.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        initView()
        return viewBinding.rootLayout
    }

    private fun initView() {
        setupPopupButton()
        setupPager()
    }

    private fun setupPopupButton() {
        viewBinding.tabMore.setOnClickListener { view ->
            showCategoryPopup(view)
        }
    }

    private fun setupPager() {
        setupIndicator()
        viewBinding.tabViewPager.adapter = pagerAdapter
        // This callback is the single place that turns a page change into onCategorySelected,
        // whatever caused it: a swipe, a tab click or a popup choice.
        viewBinding.tabViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                onCategorySelected(position)
            }
        })
    }

    private fun setupIndicator() {
        val magicIndicator = viewBinding.magicIndicator
        navigator.setAdapter(createNavigatorAdapter())
        magicIndicator.setNavigator(navigator)
        // Links the indicator to tabViewPager so the tab highlight follows the pager's scroll.
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(magicIndicator, viewBinding.tabViewPager)
    }

    /**
     * Every method reads `categories` when called, so notifyDataSetChanged in onCategoriesLoaded
     * rebuilds the tabs from the new list.
     */
    private fun createNavigatorAdapter() = object : CommonNavigatorAdapter() {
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
            val simplePagerTitleView = PagerTitleView(context)
            var displayName = categories[index].cname
            // A category with an empty name is shown as the common_recommend string. The popup
            // uses the raw names, so that entry appears there with an empty title.
            if (displayName.isEmpty()) {
                displayName = getString(R.string.common_recommend)
            }
            simplePagerTitleView.setText(displayName)
            simplePagerTitleView.setOnClickListener {
                selectTab(index)
            }
            return simplePagerTitleView
        }
    }

    override fun onNetworkChanged(status: NetworkType) {
        //网络状态发生变化
        val coverLayout = viewBinding.lvCover
        // The reload happens only while the error cover is visible and the new status is declared
        // after NONE, since enum comparison uses declaration order.
        if (ErrorCoverHelper.isShowing(coverLayout) && status > NetworkType.NONE) {
            loadContent()
            Logger.logDebug("StaticFragment", "onNetworkChange=${status.name}")
        }
    }
}
