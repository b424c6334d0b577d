/*
 * Shows one category page of static wallpapers as a two-column grid, fed by an activity-wide
 * StaticViewModel keyed by the category id (cid) that matches this fragment's "position" argument.
 * onCreateView wires the layout manager, adapter and listeners, then calls showLoading, which runs
 * loadPage and decides between an error cover, an empty cover or the list. Pull-to-refresh,
 * load-more and near-end scrolling all ask the view model for data and push it into
 * StaticContentAdapter, with a header item first in home mode. ExposeManager reports visible
 * wallpapers; it is cleared and re-run on resume, on tab selection and after each load. Account
 * and network listeners reload the list or strip ads when state changes.
 */
package com.cf.balalaper.modules.staticcontent

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cf.balalaper.MainViewModel
import com.cf.balalaper.binding.FragmentHomeContentBinding
import com.cf.balalaper.common.BaseFragment
import com.cf.balalaper.common.imageloader.ImageLoader
import com.cf.balalaper.common.rpc.proxies.AccountManagerProxy
import com.cf.balalaper.modules.ad.AdUtils
import com.cf.balalaper.modules.aidraw.home.AiEnterTipsHelper
import com.cf.balalaper.modules.common.ExposeManager
import com.cf.balalaper.modules.common.LoadResultListener
import com.cf.balalaper.modules.common.SortItem
import com.cf.balalaper.modules.common.beans.AdData
import com.cf.balalaper.modules.common.adapter.BaseAdapter
import com.cf.balalaper.modules.common.beans.CommonPaperData
import com.cf.balalaper.modules.common.beans.FooterData
import com.cf.balalaper.modules.common.beans.staticwp.StaticWallpaper
import com.cf.balalaper.modules.common.networkerror.ErrorCoverHelper
import com.cf.balalaper.modules.common.networkerror.NetworkErrorListener
import com.cf.balalaper.modules.common.networkerror.NetworkStateHelper
import com.cf.balalaper.modules.common.networkerror.NetworkType
import com.cf.balalaper.modules.common.overlay.LoadingOverlay
import com.cf.balalaper.modules.common.placeholder.PlaceholderDrawables
import com.cf.balalaper.modules.cover.CoverUtil
import com.cf.balalaper.modules.funcguide.VipGuideFloatWindow
import com.cf.balalaper.modules.static_.transparent.StaticSkinActivity
import com.cf.balalaper.modules.tabwallpaper.WpCatTabName
import com.cf.balalaper.utils.DensityUtils2
import com.cf.balalaper.utils.Logger
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * Registered as an account listener from onCreateView until onDestroy, and as a network listener
 * only between onResume and onPause.
 */
class StaticContentFragment : BaseFragment(), AccountManagerProxy.ChangeListener,
    NetworkErrorListener {

    /**
     * Taken from the activity's ViewModelProvider, so every page of the activity shares one
     * instance. The apply block runs once, on this fragment's first access, and overwrites the
     * shared mode with this fragment's "from" argument (default 1). For modes 2, 3 and 5 it also
     * seeds this page's sort item and, when a tag_id argument exists, its page offset.
     */
    private val staticViewModel: StaticViewModel by lazy {
        ViewModelProvider(requireActivity()).get(StaticViewModel::class.java).apply {
            mode = arguments?.getInt("from", 1) ?: 1
            if (mode == 2 || mode == 3 || mode == 5) {
                val tag = arguments?.getInt("tag_id", -100000) ?: -100000
                val category = arguments?.getInt("position") ?: 0
                // Maps the page index (default 0) to the cid that keys sortTypeList and
                // pageOffsetList.
                val cid = getCateIdAt(category)
                sortTypeList[cid] = SortItem(0, 2, "")
                // pageOffsetList is written only when tag differs from the -100000 fallback.
                if (tag != -100000) {
                    pageOffsetList[cid] = tag
                }
            }
        }
    }

    private val mainViewModel: MainViewModel by lazy {
        ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
    }

    private val viewBinding: FragmentHomeContentBinding by lazy {
        FragmentHomeContentBinding.inflate(layoutInflater)
    }

    private val statusHelper: ExposeManager by lazy {
        // ExposeManager calls back with an adapter position and two show ratios. Only in-range
        // StaticWallpaper items are reported, so headers, ads and footers are skipped, and a null
        // cpack or s_data is sent as an empty string.
        ExposeManager(viewBinding.contentRecycler) { position, showRatio, showRatioExceedFirst ->
            if (position >= 0 && position < contentAdapter.itemCount) {
                val adMode = contentAdapter.getAdModeValue()
                contentAdapter.getAdModeRaw()

                val currentData = contentAdapter.data[position]
                if (currentData is StaticWallpaper) {
                    val wallpaper = currentData as StaticWallpaper
                    staticViewModel.reportViewDI(
                        adMode,
                        wallpaper.id,
                        wallpaper.ptype,
                        wallpaper.wtype,
                        wallpaper.cpack ?: "",
                        wallpaper.s_data ?: "",
                        showRatio,
                        showRatioExceedFirst
                    )
                }
            }
        }
    }
    /**
     * Set on the first scroll state change, so AiEnterTipsHelper.postEnterEvent(false) fires at
     * most once per fragment instance.
     */
    private var scrollFlag = false

    // 刚创建视图，尚未经过首次 onResume
    private var justCreated = false

    /**
     * Becomes true once addHeader inserts a header and is never reset here. The ad-removal
     * callback then shifts positions down by one: with a header, adapter position 5 becomes ad
     * position 4.
     */
    private var headerFlag = false

    /**
     * The cid is captured once, when the adapter is first used, and the ad-removal and sort
     * lookups stay bound to it. The ad-lifecycle callback, by contrast, recomputes currentCid()
     * for the tag lookup.
     */
    private val contentAdapter: StaticContentAdapter by lazy {
        val cid = currentCid()
        StaticContentAdapter(this, cid, { position: Int ->
            val cate = staticViewModel.findCategory(cid)
            // 有头部时位置需去掉头部
            AdUtils.removeAdPosition(
                cate?.cname ?: "",
                "static",
                if (headerFlag) position - 1 else position
            )
        },
            loadPic = { url, normalImageView, backgroundImageView ->
                loadImage(url, normalImageView, backgroundImageView)
            }).apply {
            // Both ad callbacks trigger a full reload with the loading overlay.
            setOnAdAction { showLoading(false) }
            setOnAdPosition { showLoading(false) }
            // Opens StaticSkinActivity with the selected top-tab position, the page's tag id
            // (fallback -100000) and sort type (fallback 2). It only opens once the category list
            // has loaded.
            setOnAdLifecycle { context, position ->
                val sortItem = staticViewModel.sortTypeList[cid]
                val sortType = sortItem?.sortType ?: 2
                val tabPos = staticViewModel.loadStatus.value ?: 0
                val tagId = staticViewModel.pageOffsetList[currentCid()] ?: -100000
                val cateList = staticViewModel.categories.value
                if (cateList != null) {
                    StaticSkinActivity.startActivity(context, tabPos, tagId, sortType, cateList, position)
                }
            }
        }
    }

    /**
     * setupViews must run first, so the recycler has its layout manager and adapter before
     * showLoading fills it. justCreated is set last so the first onResume skips the network
     * re-check, and the loadStatus and selectedTab observers skip refreshing until the post in
     * onResume clears the flag.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        setupViews()
        observeTabPosition()
        showLoading(false)
        initAccountObserver()
        justCreated = true
        return viewBinding.root
    }

    /**
     * The adapter outlives nothing here, but its ad callbacks capture this fragment, so they are
     * dropped once it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        AccountManagerProxy.removeListener(this)
        contentAdapter.setOnAdAction(null)
        contentAdapter.setOnAdPosition(null)
        contentAdapter.setOnAdLifecycle(null)
    }

    override fun onPause() {
        super.onPause()
        NetworkStateHelper.instance.removeListener(this)
    }

    /**
     * On the first resume the network check is skipped because onCreateView has already started a
     * load.
     */
    override fun onResume() {
        super.onResume()
        if (!justCreated) {
            onNetworkChanged(NetworkStateHelper.instance.networkType)
        }
        NetworkStateHelper.instance.addListener(this)

        // Posted so it runs after layout. Exposure is cleared only when returning to the page;
        // items are exposed only if this page is the selected one; then justCreated is cleared.
        viewBinding.root.post(kotlinx.coroutines.Runnable {
            if (!justCreated) {
                statusHelper.clear()
            }
            // 曝光数据检查
            if (isStaticTabSelected() && getCurrentTabPosition() == currentCid()) {
                statusHelper.exposeVisible()
            }
            justCreated = false
        })
    }

    override fun onNetworkChanged(networkType: NetworkType) {
        // Acts only while the error cover is showing and the network type is above NONE in enum
        // order, then retries the full load.
        if (ErrorCoverHelper.isShowing(viewBinding.lvCover) && networkType > NetworkType.NONE) {
            showLoading(false)
            Logger.logDebug("StaticContentFragment", "onNetworkChange=${networkType.name}")
        }
    }

    private val loadingOverlay: LoadingOverlay = LoadingOverlay()

    private var isVip = false

    /**
     * 账号状态变化时刷新列表及会员相关UI
     * @param data Any?
     */
    override fun onReceiveAccountChanged(data: Any?) {
        // Each call starts a new main-thread scope. The cached flags make it act only on
        // transitions: a login turns into a silent reload, and a VIP change updates the adapter.
        // The early return on unchanged VIP still comes after isLogin is stored.
        MainScope().launch {
            val newLogin = AccountManagerProxy.isLogin()
            if (newLogin && !isLogin) {
                refreshFollowList("loginStateChanged")
            }
            isLogin = newLogin

            val vip = AccountManagerProxy.isVip()
            if (vip == isVip) return@launch
            isVip = vip

            // nonVip is the inverse of the freshly stored isVip.
            notifyAdapterChanged(!isVip)
            // 转为vip
            if (isVip) {
                // Ads already in the list are stripped only on the change to VIP.
                removeAds()
            }
        }
    }

    /**
     * Reloads only on the cid -2 page while the static tab is selected. It passes true, so no
     * overlay is shown and a failed load leaves the page untouched; from is only logged.
     */
    fun refreshFollowList(from:String) {
        if (isStaticTabSelected()) {
            Logger.logDebug("FollowTab", "static tab refreshFollowList from=$from")
            showLoading(true)
        }
    }

    /**
     * 判断当前是否处于静态tab且当前分类为 cid 为 -2 的分类
     * @return Boolean
     */
    fun isStaticTabSelected(): Boolean {
        // All three must hold: the bottom tab is static, this page is the selected top tab, and
        // its cid is -2.
        return isStaticTab && currentCid() == getCurrentTabPosition() && currentCid() == -2
    }

    /**
     * With false this is a full load: the error cover is hidden and the overlay shown. With true
     * it runs silently. Exposure is cleared in both cases, because the item positions are about to
     * change.
     */
    private fun showLoading(scroolFlag: Boolean) {
        if (!scroolFlag) {
            ErrorCoverHelper.hideError(viewBinding.lvCover)
            loadingOverlay.show(viewBinding.root as ViewGroup)
        }
        statusHelper.clear()
        // The callback always hides the overlay and re-enables pull-to-refresh before handling the
        // result.
        loadPage(false) { errorCode ->
            loadingOverlay.hide()
            viewBinding.contentRefresh.setEnableRefresh(true)
            if (errorCode != 0) {
                // Silent loads ignore errors and keep the current list.
                if (scroolFlag) return@loadPage
                // Pull-to-refresh stays off while an error or cover is shown.
                // CoverUtil.shouldShowCover decides between the cover and the network error view,
                // whose retry runs a full load again.
                viewBinding.contentRefresh.setEnableRefresh(false)
                if (CoverUtil.shouldShowCover(isStaticTabSelected(), isLogin)) {
                    CoverUtil.show(viewBinding.lvCover)
                } else {
                    ErrorCoverHelper.showError(
                        context,
                        viewBinding.lvCover,
                        errorCode
                    ) {
                        showLoading(false)
                    }
                }
            } else {
                // Only the cid -2 page shows the cover for an empty result.
                if (isStaticTabSelected()) {
                    if (isDataEmpty) {
                        CoverUtil.show(viewBinding.lvCover)
                    } else {
                        CoverUtil.hide(viewBinding.lvCover)
                    }
                }
            }
        }
    }

    /**
     * The sort type and page offset for the cid are read at call time. Results arriving after the
     * fragment is detached are dropped. refresh only affects how exposure is reset afterwards.
     */
    private fun loadPage(refresh: Boolean = false, callback: ((Int)-> Unit)? = null) {
        val cid = currentCid()
        val sort = staticViewModel.getSortType(cid)
        val page = staticViewModel.getPageOffset(cid)
        staticViewModel.refreshData(
            cid,
            page,
            sort,
            object : LoadResultListener {
                override fun onSuccess(data: ArrayList<CommonPaperData>) {
                    if (!isAdded) return

                    // Either branch prepends the header (if any) and replaces the adapter data;
                    // ads are loaded afterwards into the new list.
                    if (isStaticTabSelected()) {
                        replaceContent(data)
                    } else {
                        addHeader(data)
                        contentAdapter.updateData(data)
                    }
                    contentAdapter.loadAds()
                    scheduleRefresh(refresh)

                    // 0 is the success code that showLoading and the refresh listener check
                    // against.
                    callback?.invoke(0)
                }

                override fun onError(errorCode: Int) {
                    if (!isAdded) return
                    callback?.invoke(errorCode)
                }
            }
        )
    }

    private fun bindListeners(viewBinding: FragmentHomeContentBinding) {
        // 刷新
        viewBinding.contentRefresh.setOnRefreshListener(OnRefreshListener {
            // A pull-to-refresh resets the exposure base after loading and shows a toast instead
            // of a cover on failure.
            loadPage(true) { errCode ->
                viewBinding.contentRefresh.finishRefresh()
                if (errCode != 0) {
                    ErrorCoverHelper.showErrorToast(errCode)
                }
            }
        })

        // 加载更多
        viewBinding.contentRefresh.setOnLoadMoreListener(OnLoadMoreListener {
            loadMore()
        })

        // 加载数据时的顶部loading动画
        val frameAnimation = viewBinding.refreshLoading.drawable

        (frameAnimation as AnimationDrawable).start()

        // item 点击事件
        contentAdapter.setOnItemClickListener(object :
            BaseAdapter.OnItemClickListener<CommonPaperData> {
            override fun onClick(paper: View, position: Int, item: CommonPaperData) {
                // Only items with contentType 0 are treated as wallpapers and cast to
                // StaticWallpaper.
                if (item.contentType != 0) return

                // Assumes the header is at position 0, then derives grid row and column for the
                // two-column layout: position 5 gives pos 4, so row 2, column 0.
                val pos = position - 1
                val cid = currentCid()
                val wallpaper = item as StaticWallpaper
                staticViewModel.clickWallpaperItem(
                    requireContext(),
                    cid,
                    wallpaper.id,
                    wallpaper.ptype,
                    wallpaper.wtype,
                    wallpaper.cpack ?: "",
                    wallpaper.s_data ?: "",
                    pos / 2,
                    pos % 2
                )

            }
        })

        // 滚动加载逻辑
        viewBinding.contentRecycler.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // 滑到最后一页的时候自动请求加载更多
                checkLoadMoreOnScroll(dy)

                // Exposure is updated while dragging but not during a fling, and only for moves
                // larger than 15 px, to limit calls.
                if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_SETTLING) {
                    // 防抖
                    if (abs(dy) > 15) statusHelper.exposeVisible()
                }

                VipGuideFloatWindow.onScrolled(dy)
            }


            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    // When scrolling stops, the visible items are handed to the view model and
                    // exposure is recomputed.
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        saveVisibleItems()
                        statusHelper.exposeVisible()
                    }
                }

                if (!scrollFlag) {
                    scrollFlag = true
                    AiEnterTipsHelper.postEnterEvent(false)
                }
            }
        })

        // Re-exposes items when the static bottom tab is selected with this page current; the
        // silent refresh is skipped until the first resume finishes.
        mainViewModel.selectedTab.observe(viewLifecycleOwner) { tab ->
            if (tab == WpCatTabName.TAB_STATIC && getCurrentTabPosition() == currentCid()) {
                statusHelper.clear()
                statusHelper.exposeVisible()
                if (!justCreated) {
                    refreshFollowList("bottomTabBarChanged")
                }
            }
        }
    }

    /**
     * itemCount here is the number of items after the last visible one. Loading more needs a
     * downward scroll and 1 to 3 remaining: with 40 items and last visible 37, 3 remain, so it
     * loads.
     */
    private fun checkLoadMoreOnScroll(dy: Int) {
        val layoutManager: GridLayoutManager = layoutManager ?: return
        val lastVisible: Int = layoutManager.findLastVisibleItemPosition()
        val itemCount = contentAdapter.itemCount - lastVisible
        if (lastVisible > 0 && dy > 0 && itemCount > 0 && itemCount < 4) {
            Log.d("StaticContentFragment", "beforeLoadMore = $dy ")
            loadMore()
        }
    }

    /**
     * 更新喜欢的数量
     * @param wid Int
     * @param likes Int
     */
    private fun updateLikeCount(wid: Int, likes: Int) {
        // Every item with a matching id is updated in place and rebound at its index.
        for (index in 0 until contentAdapter.data.size) {
            val data = contentAdapter.data[index]
            if (data is StaticWallpaper && data.id == wid) {
                data.mobile_likes = likes
                contentAdapter.updateItem(data, index)
            }
        }
    }

    /**
     * 重置数据及添加头部
     * @param data List<CommonPaperData>
     */
    private fun replaceContent(data: ArrayList<CommonPaperData>) {
        // Mutates the passed list, because addHeader inserts into it before it becomes the adapter
        // data.
        addHeader(data)
        contentAdapter.updateData(data)
    }

    /**
     * 添加头部
     * @param data List<CommonPaperData>
     */
    private fun addHeader(data: ArrayList<CommonPaperData>) {
        // Home mode only. The header is inserted at index 0 of the caller's list, so every later
        // position is shifted by one.
        if (hasHeader) {
            headerFlag = true
            data.add(0, CommonPaperData(2))
        }
    }

    private fun scheduleRefresh(scroolFlag: Boolean) {
        // Posted so exposure is measured after the adapter has laid out the new items.
        viewBinding.root.post(kotlinx.coroutines.Runnable {
            onDelayedRefresh(scroolFlag)
        })
    }

    private fun onDelayedRefresh(scroolFlag: Boolean) {
        // 当前tab非此类没有刷新的必要
        if (getCurrentTabPosition() != currentCid()) {
            return
        }
        if (scroolFlag) statusHelper.resetBase()
        statusHelper.exposeVisible()
    }


    private fun notifyAdapterChanged(nonVip: Boolean) {
        // Passes both the stored VIP state and the non-VIP flag chosen by the caller.
        contentAdapter.updateVip(isVip, nonVip)
    }

    private fun loadImage(
        url: String,
        normalImageView: ImageView,
        backgroundImageView: ImageView,
    ) {
        // The modes are checked in the order skin, lock, callback, then default. Skin mode puts
        // the fixed overlay image in the background view and the wallpaper over it at 40% alpha.
        // All loads use a 10 dp corner radius.
        if (isSkinMode) {
            val loadindImage = PlaceholderDrawables.listItemPlaceholders
            val followUrl: String = getSkinImageUrl()
            ImageLoader.loadWithSizeAndTransforms(
                followUrl,
                backgroundImageView,
                loadindImage,
                loadindImage,
                DensityUtils2.dpToPx(10f)
            )
            normalImageView.alpha = 0.4f
            ImageLoader.loadWithSizeAndTransforms(
                url,
                normalImageView,
                loadindImage,
                loadindImage,
                DensityUtils2.dpToPx(10f)
            )
        } else if (isLockMode) {
            // Lock and callback modes put the wallpaper in the background view and a fixed image
            // in the foreground view, with no placeholders for it.
            val loadindImage = PlaceholderDrawables.listItemPlaceholders
            backgroundImageView.setImageResource(loadindImage)
            ImageLoader.loadWithSizeAndTransforms(
                url,
                backgroundImageView,
                loadindImage,
                loadindImage,
                DensityUtils2.dpToPx(10f)
            )

            val lockedUrl: String =
                getLockImageUrl()

            ImageLoader.loadWithSizeAndTransforms(
                lockedUrl,
                normalImageView,
                radius = DensityUtils2.dpToPx(10f)
            )
        } else if (isCallbackMode) {
            val loadindImage = PlaceholderDrawables.listItemPlaceholders
            backgroundImageView.setImageResource(loadindImage)
            ImageLoader.loadWithSizeAndTransforms(
                url,
                backgroundImageView,
                loadindImage,
                loadindImage,
                DensityUtils2.dpToPx(10f)
            )

            val callbackUrl: String = getCallbackImageUrl()
            ImageLoader.loadWithSizeAndTransforms(
                callbackUrl,
                normalImageView,
                radius = DensityUtils2.dpToPx(10f)
            )
        } else {
            // Both views are reset to the placeholder first, so a recycled view never shows the
            // previous item's image while loading.
            val loadindImage = PlaceholderDrawables.listItemPlaceholders
            backgroundImageView.setImageResource(loadindImage)
            normalImageView.setImageResource(loadindImage)
            ImageLoader.loadWithSizeAndTransforms(
                url,
                normalImageView,
                loadindImage,
                loadindImage,
                DensityUtils2.dpToPx(10f)
            )
        }

    }

    private fun getSkinImageUrl(): String {
        return "https://mobile-wallpaper-cdn.example/mobile/res/skin/wechatskin_s.png"
    }

    private fun getLockImageUrl(): String {
        return "https://mobile-wallpaper-cdn.example/mobile/res/lock/lock.png"
    }

    private fun getCallbackImageUrl(): String {
        return "https://mobile-wallpaper-cdn.example/mobile/pageicon/callback.png"
    }

    private var isLogin = false

    private fun observeTabPosition() {
        // loadStatus holds the selected top-tab index, as getCurrentTabPosition shows. A change
        // after the first resume triggers the silent refresh, which only acts on the cid -2 page.
        staticViewModel.loadStatus.observe(viewLifecycleOwner) { position: Int ->

            if (justCreated) return@observe

            refreshFollowList("topTabBarChanged")
        }
    }

    private fun initAccountObserver() {
        // Listener first, then the cached flags are seeded off the main thread;
        // onReceiveAccountChanged compares new states against them.
        AccountManagerProxy.addListener(this)
        GlobalScope.launch {
            this@StaticContentFragment.isVip = AccountManagerProxy.isVip()
            this@StaticContentFragment.isLogin = AccountManagerProxy.isLogin()
        }
    }

    /**
     * Returns the cid of the selected top tab, not its index, so callers compare it with
     * currentCid().
     */
    private fun getCurrentTabPosition(): Int {
        val position = staticViewModel.loadStatus.value ?: 0
        val cid = staticViewModel.getCateIdAt(position)
        return cid
    }

    /**
     * Reads the same sort type and page offset for this cid, then asks the view model for the next
     * batch.
     */
    private fun loadMore() {
        val cid = currentCid()
        val sort = staticViewModel.getSortType(cid)
        val page = staticViewModel.getPageOffset(cid)
        staticViewModel.loadMoreData(
            cid,
            page,
            sort,
            object : LoadResultListener {
                override fun onSuccess(data: ArrayList<CommonPaperData>) {
                    // Compares the cached list for this cid against the total reported by
                    // getTotal. When it has reached the total and no placeholder is present, a
                    // copy of the data is shown with a footer appended; if a placeholder is
                    // already present the list is left as it is.
                    val total = staticViewModel.getTotal(data)
                    val currentList: List<CommonPaperData> =
                        staticViewModel.getOrCreateWallpapers(cid)
                    val currentSize: Int = currentList.size
                    if (currentSize >= total) {
                        if (!contentAdapter.hasPlaceholder()) {
                            val newList =
                                ArrayList<CommonPaperData>()
                            newList.addAll(data)
                            replaceContent(newList)
                            contentAdapter.addItem(FooterData())
                        }
                    } else {
                        replaceContent(data)
                    }

                    // The load-more spinner is stopped on both success and error.
                    viewBinding.contentRefresh.finishLoadMore()
                }

                override fun onError(errorCode: Int) {
                    viewBinding.contentRefresh.finishLoadMore()
                    ErrorCoverHelper.showErrorToast(errorCode)
                }
            }
        )
    }

    /**
     * Falls back to cid 0 when the categories have not loaded yet.
     */
    private fun currentCid(): Int {
        val pageIndex = arguments?.getInt("position") ?: 0
        val fragmentCategoryBean =
            staticViewModel.categories.value?.get(pageIndex)
        return fragmentCategoryBean?.cid ?: 0
    }

    /**
     * Created in setupLayoutManager, before setupRecyclerView attaches it.
     */
    private var layoutManager: GridLayoutManager? = null

    private fun setupViews() {
        setupLayoutManager()
        observeLikes()
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        // Observed with the fragment's own lifecycle. The payload must carry an Int "cid" and a
        // String "data". It only applies to this page's cid, and only while the activity's decor
        // view is missing or not visible.
        LiveEventBus.get("home_static_list_change_event", Map::class.java).observe(
            this
        ) { bodyContent ->
            val cid = bodyContent["cid"] as Int
            val data = bodyContent["data"] as String

            if (cid == currentCid()) {
                val activityWindow = activity?.window
                val visibility = activityWindow?.decorView?.visibility
                // 页面不可见时才更新列表
                if (visibility == null || visibility != View.VISIBLE) {
                    staticViewModel.updateData(
                        cid,
                        data
                    ) { list ->
                        if (list != null) {
                            // Same header and ad handling as loadPage, so positions stay
                            // consistent.
                            addHeader(list)
                            contentAdapter.updateData(list)
                            contentAdapter.loadAds()
                        }
                    }
                }
            }

        }

        with(viewBinding.contentRecycler) {
            layoutManager = this@StaticContentFragment.layoutManager
            adapter = contentAdapter
            // Keeps up to 10 off-screen item views cached before recycling.
            setItemViewCacheSize(10)
        }
        bindListeners(viewBinding)
    }

    private fun observeLikes() {
        // The payload's "wid" and "likes" are cast to Int, so other types throw here.
        LiveEventBus.get("likes_num_change_event", Map::class.java).observe(
            this
        ) { bodyContent ->
            val wid = bodyContent["wid"]
            val likes = bodyContent["likes"]
            Log.d("StaticContentFragment", "static wallpaper wid = $wid likes = $likes")
            this.updateLikeCount(wid as Int, likes as Int)
        }
    }

    private val isSkinMode: Boolean
        get() = staticViewModel.isFollowMode()

    /**
     * A header is only added in home mode.
     */
    private val hasHeader: Boolean
        get() = staticViewModel.isHomeMode()

    private val isLockMode: Boolean
        get() = staticViewModel.isCateMode()

    private val isCallbackMode: Boolean
        get() = staticViewModel.isFeatureMode()

    /**
     * Two columns. View types 2 and 3 and horizontal AdData span both columns; every other item
     * takes one.
     */
    private fun setupLayoutManager() {
        layoutManager = GridLayoutManager(context, 2)
        layoutManager!!.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val viewType = contentAdapter.getItemViewType(position)
                val obj = contentAdapter.getItem(position)
                val lm = layoutManager!!
                val spanCount = lm.spanCount
                return when (viewType) {
                    2, 3 -> {
                        spanCount
                    }

                    else -> {
                        // 横向广告占满一行
                        if ((obj is AdData) && obj.isHorizontal) {
                            spanCount
                        } else {
                            1
                        }
                    }
                }
            }
        }
    }

    private fun saveVisibleItems() {
        // Nothing is saved when the first visible position is 0. subList excludes last, so first 3
        // and last 8 pass items 3 to 7.
        val first: Int = layoutManager?.findFirstVisibleItemPosition() ?: 0
        val last: Int = layoutManager?.findLastVisibleItemPosition() ?: 0
        if (first > 0 && last > 0 && first < contentAdapter.itemCount && last < contentAdapter.itemCount) {
            val itemsToConsume = contentAdapter.data.subList(first, last)
            staticViewModel.consume(
                currentCid(),
                itemsToConsume
            )
        }
    }

    /**
     * The adapter is reset only if at least one ad item was actually removed.
     */
    private fun removeAds() {
        val nonAdItems: List<CommonPaperData> =
            contentAdapter.data.filter { item ->
                !(item.isAdType)
            }

        if (contentAdapter.data.size != nonAdItems.size) {
            contentAdapter.updateData(ArrayList(nonAdItems))
        }
    }

    private val isStaticTab: Boolean
        get() = mainViewModel.selectedTab.value == WpCatTabName.TAB_STATIC

    /**
     * A list holding only the header counts as empty, hence at most one item.
     */
    private val isDataEmpty: Boolean
        get() = contentAdapter.data.size <= 1

    companion object
}
