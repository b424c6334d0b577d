/*
 * Hosts the live-wallpaper category screen: a tab indicator and a ViewPager2 whose pages come from
 * categories fetched by the activity-scoped LiveViewModel. onCreateView wires clicks, the
 * indicator and the pager, and onActivityCreated subscribes to the category and error LiveData
 * before starting the first fetch. Each fetch result hides the loader, then either rebuilds tabs
 * and pages or shows an error cover. That cover's retry, like a regained network, fetches again.
 * The selected page index is written back to the view model, where the "more" button reads it.
 */
package com.cf.balalaper.modules.live

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.cf.balalaper.binding.FragmentLiveBinding
import com.cf.balalaper.modules.aidraw.home.AiEnterTipsHelper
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
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class LiveFragment : NetworkFragment() {

    private val liveViewModel: LiveViewModel by lazy {
        ViewModelProvider(requireActivity()).get(LiveViewModel::class.java)
    }

    /**
     * Created once per fragment instance without a parent, so every onCreateView returns this same
     * root view.
     */
    private val viewBinding by lazy { FragmentLiveBinding.inflate(LayoutInflater.from(requireContext())) }
    private val navigator by lazy { CommonNavigator(requireContext()) }
    private val pagerAdapter by lazy { CategoryPagerAdapter(this) }

    private var categories: List<WallpaperCate> = emptyList()
    private var tabHelper = MoreCategoryView()

    /**
     * Jumps without animation; a changed position still reaches onPageSelected, which stores and
     * reports the selection.
     */
    private fun scrollToTab(position: Int) {
        viewBinding.tabViewPager.setCurrentItem(position, false)
    }

    private fun selectCategory(position: Int) {
        // The stored index is what the more-categories button uses to mark the current tab; the
        // report is skipped for positions outside the loaded list.
        liveViewModel.getStatusLiveData().value = position
        if (position in categories.indices) {
            MainPageReport.report(1, 7, picSort = categories[position].cid)
        }
    }

    fun scrollToFirstTab() {
        // Selects page index 1, the second category, and runs after each new category list
        // arrives.
        scrollToTab(1)
    }

    private fun onCategoryFetchFinished() {
        // Setting retryPending to true stops the delayed check in fetchData from showing the
        // loader when the result arrives within one second.
        retryPending = true
        pageLoader.hide()
        // The `!!` relies on fetchData having set lastRetryTime before any result arrives.
        Logger.logDebug("LiveFragment", " [fetchCategoryFinish] cost time=${System.currentTimeMillis() - lastRetryTime!!}")
    }

    private fun fetchData() {
        // Example: a result after 400 ms sets retryPending before the delayed check, so no loader
        // appears; a result after 1500 ms lets the loader show at 1000 ms, and the result hides it
        // on arrival.
        lastRetryTime = System.currentTimeMillis()
        retryPending = false
        // 延迟1s展示加载动画
        ThreadUtils.postDelayedAction(1000) {
            if (retryPending.not()) {
                pageLoader.show(viewBinding.root)
            }
        }
        ErrorCoverHelper.hideError(viewBinding.lvCover)
        liveViewModel.fetchCategory()
    }

    private fun bindClicks() {
        // Opens the category chooser over the activity's top container with the current tab's name
        // preselected; nothing opens and nothing is reported if the stored index is outside the
        // list or the container is missing.
        viewBinding.tabMore.setOnClickListener {
            val items = categories.map { it.cname }
            val index = liveViewModel.getStatusLiveData().value ?: 0
            if (index in items.indices) {
                val topContainer =
                    activity?.window?.decorView?.findViewById<ViewGroup>(R.id.top_view_container)
                if (topContainer != null) {
                    tabHelper.show(topContainer, items, items[index]) { position ->
                        scrollToTab(position)
                    }
                    MainPageReport.report(1, 26)
                }
            }
        }
    }

    private fun initPager() {
        initIndicator()
        viewBinding.tabViewPager.adapter = pagerAdapter
        viewBinding.tabViewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                selectCategory(position)
                AiEnterTipsHelper.postEnterEvent(false)
            }
        })
    }

    private fun initIndicator() {
        val magicIndicator = viewBinding.magicIndicator
        // The navigator adapter reads categories directly, so after the list is replaced
        // observeData only needs to call notifyDataSetChanged.
        navigator.adapter = generateIndicatorAdapter()
        magicIndicator.navigator = navigator
        // 将指示器与ViewPager2联动
        ViewPagerHelper.bind(magicIndicator, viewBinding.tabViewPager)
    }

    private fun generateIndicatorAdapter(): CommonNavigatorAdapter {
        return object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return categories.size
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val res = context.resources
                return LinePagerIndicator(context).apply {
                    this.mode = 2
                    setColors(res.getColor(R.color.home_tablayout_indicator_color))
                    roundRadius = res.getDimension(R.dimen.tab_indicator_line_round_radius)
                    lineWidth = res.getDimension(R.dimen.tab_indicator_line_width)
                    lineHeight = res.getDimension(R.dimen.tab_indicator_line_height)
                }
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView? {
                val text = PagerTitleView(context)

                // An index outside the current list yields an empty title with no click handler;
                // an empty category name shows the recommend string instead.
                if (index in categories.indices) {
                    val cate = categories[index]
                    text.text = if (cate.cname.isEmpty()) getString(R.string.common_recommend) else cate.cname

                    text.setOnClickListener { scrollToTab(index) }
                }
                return text
            }
        }
    }

    fun observeData() {
        // Both observers are bound to the fragment's lifecycle and both hide the loader first; the
        // fetch starts only after both are registered.
        liveViewModel.getCategoriesLiveData().observe(this) { cates ->
            onCategoryFetchFinished()
            categories = cates ?: emptyList()
            // Indicator and pager are refreshed from the same list, so tab n always matches page
            // n.
            navigator.adapter.notifyDataSetChanged()
            pagerAdapter.setCategories(categories)
            scrollToFirstTab()
        }
        liveViewModel.getTotalLiveData().observe(this) { status ->
            onCategoryFetchFinished()
            // The cover's retry action runs fetchData, which hides the cover again before
            // requesting categories.
            ErrorCoverHelper.showError(context, viewBinding.lvCover, status!!) { fetchData() }
        }
        fetchData()
    }

    private fun initViews() {
        bindClicks()
        initPager()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        liveViewModel.initParams()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        initViews()
        return viewBinding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        observeData()
    }

    override fun onNetworkChanged(type: NetworkType) {
        // Refetches only while the error cover is up; enums compare by declaration order, so any
        // network type declared after NONE triggers it.
        if (ErrorCoverHelper.isShowing(viewBinding.lvCover) && type > NetworkType.NONE) {
            fetchData()
            Logger.logDebug("LiveFragment", "onNetworkChange=${type.name}")
        }
    }
}
