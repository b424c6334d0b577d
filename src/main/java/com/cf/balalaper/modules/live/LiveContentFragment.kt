/*
 * Shows one category's live wallpaper grid inside a tab. Pages are loaded through the
 * activity-scoped LiveViewModel and fed to LiveContentAdapter in a two-column GridLayoutManager.
 * onCreateView wires the views and observers and starts the first load through showCoverState,
 * whose callback chooses between the list, the empty cover and the network error cover. More pages
 * come from the refresh layout and from checkLoadMore while scrolling, and ExposeManager exposure
 * runs only while this fragment's cid matches the top tab's cid. The isTabSwitching flag
 * suppresses tab-driven refreshes from creation until the first onResume post.
 */
package com.cf.balalaper.modules.live

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cf.balalaper.MainViewModel
import com.cf.balalaper.binding.FragmentHomeContentBinding
import com.cf.balalaper.common.BaseFragment
import com.cf.balalaper.common.imageloader.ImageLoader
import com.cf.balalaper.common.rpc.proxies.AccountManagerProxy
import com.cf.balalaper.common.rpc.proxies.EventBusProxy
import com.cf.balalaper.modules.ad.AdUtils
import com.cf.balalaper.modules.aidraw.home.AiEnterTipsHelper
import com.cf.balalaper.modules.common.ExposeManager
import com.cf.balalaper.modules.common.LoadResultListener
import com.cf.balalaper.modules.common.SortItem
import com.cf.balalaper.modules.common.beans.AdData
import com.cf.balalaper.modules.common.adapter.BaseAdapter
import com.cf.balalaper.modules.common.beans.CommonPaperData
import com.cf.balalaper.modules.common.beans.FooterData
import com.cf.balalaper.modules.common.beans.livewp.LiveWallpaper
import com.cf.balalaper.modules.common.networkerror.ErrorCoverHelper
import com.cf.balalaper.modules.common.networkerror.NetworkErrorListener
import com.cf.balalaper.modules.common.networkerror.NetworkStateHelper
import com.cf.balalaper.modules.common.networkerror.NetworkType
import com.cf.balalaper.modules.common.overlay.LoadingOverlay
import com.cf.balalaper.modules.common.placeholder.PlaceholderDrawables
import com.cf.balalaper.modules.cover.CoverUtil
import com.cf.balalaper.modules.funcguide.VipGuideFloatWindow
import com.cf.balalaper.modules.live.transparent.LiveSkinActivity
import com.cf.balalaper.modules.tabwallpaper.WpCatTabName
import com.cf.balalaper.utils.DensityUtils2
import com.cf.balalaper.utils.Logger
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlin.math.abs

class LiveContentFragment : BaseFragment(), AccountManagerProxy.ChangeListener, NetworkErrorListener{
    private var layoutManager: GridLayoutManager? = null
    /**
     * Scoped to the activity, so fragments of the same activity share one instance. The apply
     * block runs once, on first access, and stores the list type taken from the "from" argument,
     * which defaults to 1.
     */
    private val liveViewModel: LiveViewModel by lazy {
        ViewModelProvider(requireActivity())[LiveViewModel::class.java].apply {
            val from = arguments?.getInt("from", 1)?:1
            setListType(from)
            // entries from skin, text locker, charge and call show
            if(getListType() == 2
                || getListType() == 3
                || getListType() == 4
                || getListType() == 5){
                // -100000 means no tag was passed, and the offset map is then left unchanged for this
                // cid.
                val askTagId = arguments?.getInt("tag_id", -100000)?:-100000
                // The category for this fragment's "position" argument gets a SortItem(0, 2, "")
                // entry, which later loads read through getSortType.
                val id = this.getCateIdByPosition(arguments?.getInt("position") ?: 0)
                getSortMap()[id] = SortItem(0, 2, "")
                if (askTagId != -100000){
                    getOffsetMap()[id] = askTagId
                }
            }
        }
    }

    private val mainViewModel: MainViewModel by lazy {
        ViewModelProvider(requireActivity())[MainViewModel::class.java]
    }
    private val viewBinding by lazy { FragmentHomeContentBinding.inflate(layoutInflater) }

    /**
     * Holds the last VIP state read from AccountManagerProxy; onChanged compares against it to
     * detect a VIP change.
     */
    private var isTabVisible:Boolean = false
    /**
     * Set in onCreateView and cleared in the first onResume post; while it is set, the top and
     * bottom tab observers and onResume skip their refreshes.
     */
    private var isTabSwitching:Boolean = false
    /**
     * Lets reportApm dispatch its event once per fragment instance.
     */
    private var isApmReported = false
    /**
     * Holds the last login state from AccountManagerProxy; onChanged uses it to detect a switch to
     * logged in, and showCoverState passes it to CoverUtil.shouldShowCover.
     */
    private var isLiveEmptyState:Boolean = false

    /**
     * 处于滑动状态
     */
    private var isScrolling = false

    private val pageHelper by lazy {
        // Gets an adapter position with its row and column and reports only LiveWallpaper items;
        // positions outside 0 until itemCount are ignored.
        ExposeManager(viewBinding.contentRecycler) { position, row, column ->
            if (position >= 0 && position < liveContentAdapter.itemCount) {
                val cid = liveContentAdapter.getModeCode()
                val modeId = liveContentAdapter.getModeId()
                val item = liveContentAdapter.data[position]
                if(item is LiveWallpaper){
                    liveViewModel.reportViewDI(cid, item.wallpaper_id, item.ptype, item.wtype, item.cpack?:"",
                        item.s_data?:"", row, column)
                }
            }
        }
    }
    /**
     * Shown over the root during a full load started by showCoverState, and hidden in that load's
     * callback.
     */
    private val footerAdapter: LoadingOverlay = LoadingOverlay()

    private fun isLoggedIn(): Boolean {
        return liveViewModel.isType1()
    }

    fun isLiveTabActive():Boolean{
        // True only when the bottom tab is live, this fragment's category is the one selected in
        // the top tab, and that category id is -2. Cover decisions and refreshFollowList depend on
        // it.
        return isLiveTabSelected() && getPositionCid() == getCurrentCid() && (getPositionCid() == -2)
    }

    private fun isLiveTabSelected() = mainViewModel.selectedTab.value == WpCatTabName.TAB_LIVE

    /**
     * A list of one item still counts as empty, because addLiveHeader may have put a header at
     * index 0.
     */
    private fun isListEmpty() = liveContentAdapter.data.size <= 1
    private fun isSkinFrom(): Boolean {
        return liveViewModel.isType2()
    }

    private fun isLockFrom():Boolean{
        return liveViewModel.isType3()
    }

    private fun isCallShowFrom():Boolean{
        return liveViewModel.isType5()
    }

    /**
     * Starts loadData when scrolling down with fewer than six items left. For example, with 20
     * items and the last visible at 16, 4 remain, so a page is requested. Nothing starts while
     * lastPos is 0 or when dy is zero or negative.
     */
    private fun checkLoadMore(dy: Int) {
        val lastPos = layoutManager?.findLastVisibleItemPosition() ?: 0
        val remain = liveContentAdapter.itemCount - lastPos
        if (lastPos > 0 && dy > 0 && remain > 0 && remain < 6) {
            Log.d("HomeContentFragment", "beforeLoadMore = $dy ")
            loadData()
        }
    }
    /**
     * Every matching LiveWallpaper gets the new count, and each changed row is refreshed on its
     * own.
     */
    private fun updateWallpaperLikes(wid: Int, likeNum: Int) {
        for (i in 0..<liveContentAdapter.data.size) {
            val item = liveContentAdapter.data[i]
            if (item is LiveWallpaper && item.wallpaper_id == wid) {
                item.mobile_likes = likeNum
                liveContentAdapter.updateItem(item, i)
            }
        }
    }

    /**
     * The header is added before the adapter gets the list, so the header-based position math for
     * clicks and ad slots stays aligned.
     */
    private fun setListData(list: ArrayList<CommonPaperData>){
        addLiveHeader(list)
        liveContentAdapter.updateData(list)
    }

    /**
     * Runs a full reload and resolves the cover state from the result code, where 0 means success.
     * With isFromFollowTabRefresh set, the error cover and overlay are left alone, and a failure
     * only ends the refresh. Otherwise a failure shows either the empty cover or a network error
     * cover whose retry calls this method again.
     */
    private fun showCoverState(isFromFollowTabRefresh: Boolean = false) {
        if (!isFromFollowTabRefresh) {
            ErrorCoverHelper.hideError(viewBinding.lvCover)
            footerAdapter.show(viewBinding.root)
        }
        // Clears exposure history so that items already seen are reported again after the reload.
        pageHelper.clear()
        loadDataWithCallback(false) {
            footerAdapter.hide()
            viewBinding.contentRefresh.finishRefresh(true)
            reportApm()
            // The cover is toggled only when this fragment is the active live tab; otherwise the
            // list stays as loaded.
            if (it == 0) {
                if (isLiveTabActive()) {
                    if (isListEmpty()) {
                        CoverUtil.show(viewBinding.lvCover)
                    } else {
                        CoverUtil.hide(viewBinding.lvCover)
                    }
                }
            } else if (!isFromFollowTabRefresh) {
                viewBinding.contentRefresh.finishRefresh(false)
                if (CoverUtil.shouldShowCover(this.isLiveTabActive(), isLiveEmptyState)) {
                    CoverUtil.show(viewBinding.lvCover)
                } else {
                    ErrorCoverHelper.showError(context, viewBinding.lvCover, it) {
                        //刷新
                        showCoverState()
                    }
                }
            }
        }
    }


    /**
     * Fetches the first page for this fragment's category, using its stored sort and offset. Only
     * pull-to-refresh passes isLoadMore true, and the flag only makes postRefresh reset the
     * exposure baseline. Results that arrive after the fragment is detached are dropped without
     * calling callback.
     */
    private fun loadDataWithCallback(isLoadMore:Boolean = false,callback: ((Int) -> Unit)? = null) {
        val cid = getPositionCid()
        val sortInfo = liveViewModel.getSortType(cid)
        val offset = liveViewModel.getOffset(cid)
        liveViewModel.refreshData(cid, offset, sortInfo, object : LoadResultListener {
            override fun onSuccess(data: ArrayList<CommonPaperData>) {
                if(!isAdded) return
                if (isLiveTabActive()) {
                    setListData(data)
                } else {
                    addLiveHeader(data)
                    liveContentAdapter.updateData(data)
                }

                // Ads are requested only after the new data is in the adapter.
                liveContentAdapter.loadAds()
                postRefresh(isLoadMore)
                callback?.invoke(0)
            }
            override fun onError(code: Int) {
                if(!isAdded) return
                callback?.invoke(code)
            }
        })
    }

    private fun startCoverAnimation(bm: FragmentHomeContentBinding) {
        (bm.refreshLoading.drawable as AnimationDrawable).start()
    }

    private fun setupListeners(bm: FragmentHomeContentBinding) {
        liveContentAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener<CommonPaperData> {
            override fun onClick(v: View, pos: Int, item: CommonPaperData) {
                if (item.contentType != 0) return
                // Only items with contentType 0 are handled. The header takes position 0, so the
                // position is shifted by one and then split into row and column of the two-column
                // grid: position 5 gives index 4, row 2, column 0.
                val offsetId = pos - 1
                val cid = getPositionCid()
                val guide = offsetId / 2
                val column = offsetId % 2
                if(item is LiveWallpaper){
                    liveViewModel.clickWallpaperItem(requireActivity(), cid, item.wallpaper_id, item.ptype, item.wtype, item.cpack?:"",
                        item.s_data?:"", guide, column)
                }
            }
        })
        // Pull-to-refresh reloads the first page and only shows a toast on failure, leaving the
        // current list and covers in place.
        bm.contentRefresh.setOnRefreshListener {
                loadDataWithCallback(true ){ code ->
                    viewBinding.contentRefresh.finishRefresh()
                    if(code != 0){
                        ErrorCoverHelper.showErrorToast(code)
                    }
                }
        }
        bm.contentRefresh.setOnLoadMoreListener {
            loadData();
        }

        bm.contentRecycler.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(r:RecyclerView, newState: Int) {
                // Once scrolling stops, the visible items are consumed by the view model and
                // exposed.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportVisibleItems()
                    pageHelper.exposeVisible()
                }
                // Posts the AI entry event on the first scroll state change seen.
                if (!isScrolling) {
                    isScrolling = true
                    AiEnterTipsHelper.postEnterEvent(false)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                checkLoadMore(dy)
                // Exposure is skipped while a fling is settling and for moves of 15 pixels or
                // less.
                if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_SETTLING && abs(dy) > 15) {
                    pageHelper.exposeVisible()
                }
                VipGuideFloatWindow.onScrolled(dy)
            }
        })


        // Re-exposes items and refreshes when the bottom tab switches to live while this
        // fragment's category is the selected one; the refresh is skipped while isTabSwitching is
        // set.
        mainViewModel.selectedTab.observe(viewLifecycleOwner) { tab ->
            if (tab == WpCatTabName.TAB_LIVE && this.getCurrentCid() == this.getPositionCid()) {
                pageHelper.clear()
                pageHelper.exposeVisible()
                if(!isTabSwitching){
                    refreshFollowList("bottomTabBarChanged")
                }
            }
        }
    }

    /**
     * Inserts the header item CommonPaperData(2) at index 0 when isType1 holds, and records it in
     * hasAdItem so the ad-removal callback can subtract one from adapter positions.
     */
    private fun addLiveHeader(dataList: ArrayList<CommonPaperData>) {
        if (isLoggedIn()) {
            hasAdItem = true
            dataList.add(0, CommonPaperData(2))
        }
    }

    private fun postRefresh(clearHistory: Boolean) {
        // Posted to the root so it runs after the new data is laid out. Exposure happens only when
        // this fragment's category is the selected one, and clearHistory first resets
        // ExposeManager's base.
        viewBinding.root.post {
            if (getCurrentCid() == getPositionCid()) {
                if (clearHistory) pageHelper.resetBase()
                pageHelper.exposeVisible()
            }
        }
    }


    /**
     * Built once, for the category resolved on first access. The first lambda removes an ad slot
     * and the second binds the two images of a row, choosing an overlay by list type.
     */
    private val liveContentAdapter: LiveContentAdapter by lazy {
        val cid = getPositionCid()
        LiveContentAdapter(this, cid,
            { position ->
                val cateName = liveViewModel.getCategoryById(cid)?.cname?:""
                // With the header present, adapter position 5 removes ad position 4 under this
                // category's name.
                val p = if (hasAdItem) position - 1 else position
                AdUtils.removeAdPosition(cateName, "live", p)
            },
            { url, imageView, bgImageView ->
                if (isSkinFrom()) {
                    val placeholder = PlaceholderDrawables.listItemPlaceholders
                    val overlayUrl = getSkinImageUrl()
                    ImageLoader.loadWithTransforms(overlayUrl, bgImageView, placeholder, placeholder, DensityUtils2.dpToPx(10f))
                    imageView.alpha = 0.4f
                    ImageLoader.loadWithTransforms(url, imageView, placeholder, placeholder, DensityUtils2.dpToPx(10f))
                } else if(isLockFrom()){
                    val placeholder = PlaceholderDrawables.listItemPlaceholders
                    bgImageView.setImageResource(placeholder)
                    ImageLoader.loadWithTransforms(url, bgImageView, placeholder, placeholder, DensityUtils2.dpToPx(10f))
                    val overlayUrl = getLockImageUrl()
                    ImageLoader.loadWithTransforms(overlayUrl, imageView, radius = DensityUtils2.dpToPx(10f))
                } else if(isCallShowFrom()){
                    val placeholder = PlaceholderDrawables.listItemPlaceholders
                    bgImageView.setImageResource(placeholder)
                    ImageLoader.loadWithTransforms(url, bgImageView, placeholder, placeholder, DensityUtils2.dpToPx(10f))
                    val overlayUrl = getCallbackImageUrl()
                    ImageLoader.loadWithTransforms(overlayUrl, imageView, radius = DensityUtils2.dpToPx(10f))
                }
                else{
                    val placeholder = PlaceholderDrawables.listItemPlaceholders
                    bgImageView.setImageResource(placeholder)
                    imageView.setImageResource(placeholder)
                    ImageLoader.loadWithTransforms(url, imageView, placeholder, placeholder, DensityUtils2.dpToPx(10f))
                }
            }).apply {
            // Ad clicks and ad selections both run a full reload through showCoverState.
            setAdClickListener { showCoverState() }
            setAdSelectListener { showCoverState() }
            // Opens LiveSkinActivity with this category's sort type (default 2), the top tab index
            // (default 0), the tag id (default -100000) and the category list. Nothing opens while
            // the categories are not loaded.
            setAdEventListener { context, position ->
                val sortType = liveViewModel.getSortMap()[cid]?.sortType ?: 2
                val tabIndex = liveViewModel.getStatusLiveData().value ?: 0
                val tagId = liveViewModel.getOffsetMap()[cid] ?: -100000
                val cateList = liveViewModel.getCategoriesLiveData().value ?: return@setAdEventListener
                LiveSkinActivity.startActivity(context, tabIndex, tagId, sortType, cateList, position)
            }
        }
    }


    /**
     * onChanged passes hasAd as the opposite of the VIP state.
     */
    private fun refreshAdapter(hasAd: Boolean) {
        liveContentAdapter.setVipEnabled(isTabVisible, hasAd)
    }
    private fun observeTopTabChanges() {
        // A top tab change refreshes through refreshFollowList, which acts only if this fragment
        // is the active live tab.
        liveViewModel.getStatusLiveData().observe(viewLifecycleOwner) {
            if(isTabSwitching) return@observe
            refreshFollowList("topTabBarChanged")
        }
    }

    /**
     * The listener registered here is removed in onDestroy. The coroutine reads the VIP and login
     * state to seed isTabVisible and isLiveEmptyState.
     */
    private fun initAccountObserver() {
        AccountManagerProxy.addListener(this)
        MainScope().launch {
            isTabVisible = AccountManagerProxy.isVip()
            liveContentAdapter.setVipEnabled(isTabVisible)
            isLiveEmptyState = AccountManagerProxy.isLogin()

        }
    }

    private fun reportApm() {
        if(!isApmReported) {
            isApmReported = true
            // Launched in GlobalScope, so it is not tied to this fragment's lifecycle.
            GlobalScope.launch {
                EventBusProxy.dispatch("EVENT_FIRST_TAB_DATA_PREPARED")
            }
        }
    }

    /**
     * Requests the next page with the same cid, sort and offset that a reload uses. finishLoadMore
     * runs on both success and error.
     */
    private fun loadData() {
        val cid = getPositionCid()
        val sortInfo = liveViewModel.getSortType(cid)
        val offset = liveViewModel.getOffset(cid)
        liveViewModel.loadMoreData(
            cid,
            offset,
            sortInfo,
            object : LoadResultListener {
                override fun onError(code: Int) {
                    viewBinding.contentRefresh.finishLoadMore()
                    ErrorCoverHelper.showErrorToast(code)
                }
                override fun onSuccess(data: ArrayList<CommonPaperData>) {
                    val total = liveViewModel.getTotalCount(data)
                    // Once the stored list reaches the total count, the list is set and a
                    // FooterData appended, but only if the adapter has no live content yet;
                    // otherwise the returned data replaces the list.
                    if (liveViewModel.getPaperList(cid).size >= total) {
                        if(!liveContentAdapter.hasLiveContent()){
                            val loadMoreList = arrayListOf<CommonPaperData>()
                            loadMoreList.addAll(data)
                            setListData(loadMoreList)
                            liveContentAdapter.addItem(FooterData())
                        }
                    } else {
                        setListData(data)
                    }
                    viewBinding.contentRefresh.finishLoadMore()
                }
            })
    }

    /**
     * Rebuilds the list without ad entries, and updates the adapter only when at least one ad was
     * removed.
     */
    private fun removeAdItems() {
        val filterList = liveContentAdapter.data.filter {
            !it.isAdType()
        }
        if(liveContentAdapter.data.size != filterList.size){
            liveContentAdapter.updateData(ArrayList(filterList))
        }

    }

    private fun getPositionCid(): Int {
        // This fragment's own category, from its "position" argument, which defaults to 0.
        val offsetKey = arguments?.getInt("position") ?: 0
        return liveViewModel.getCateIdByPosition(offsetKey)
    }

    private fun getCurrentCid(): Int {
        // The category selected in the top tab, taken from the status LiveData index (default 0);
        // comparing it with getPositionCid tells whether this fragment's category is the selected
        // one.
        val value = liveViewModel.getStatusLiveData().value
        val index = value ?: 0
        return liveViewModel.getCateIdByPosition(index)
    }

    private fun getSkinImageUrl(): String {
        return "https://mobile-wallpaper-cdn.example/mobile/res/skin/wechatskin_s.png"
    }
    private fun getLockImageUrl(): String {
        return "https://mobile-wallpaper-cdn.example/mobile/res/lock/lock.png"
    }
    private fun getCallbackImageUrl():String{
        return "https://mobile-wallpaper-cdn.example/mobile/pageicon/callback.png"
    }

    /**
     * Set by addLiveHeader when the header is inserted.
     */
    private var hasAdItem = false

    /**
     * Passes the items from the first visible position up to, but not including, the last to
     * consume. Nothing is reported while the first visible item is at 0 or either position is out
     * of range.
     */
    private fun reportVisibleItems() {
        val first = layoutManager?.findFirstVisibleItemPosition() ?: 0
        val last = layoutManager?.findLastVisibleItemPosition() ?: 0
        if (first > 0 && last > 0 && last < liveContentAdapter.itemCount && first < liveContentAdapter.itemCount) {
            val visibleList = liveContentAdapter.data.subList(first, last)
            val cid = getPositionCid()
            liveViewModel.consume(cid, visibleList)
        }
    }

    /**
     * Two columns: view types 2 and 3 and horizontal AdData fill a whole row, and all other items
     * take one column.
     */
    private fun setupGridLayout() {
        layoutManager = GridLayoutManager(context, 2)
        layoutManager!!.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val type = liveContentAdapter.getItemViewType(position)
                val item = liveContentAdapter.getItem(position)
                var spanCount = layoutManager!!.spanCount
                // view types 2 and 3 take the whole row
                if (type != 2 && type != 3) {
                    spanCount = 1
                }
                if (item is AdData) {
                    if (item.isHorizontal()) {
                        return layoutManager!!.spanCount
                    }
                }
                return spanCount
            }
        }
    }


    private fun observeLikesEvent() {
        // Observed with the fragment as owner. The event map must carry Int values under "wid" and
        // "likes", or the casts throw.
        LiveEventBus.get("likes_num_change_event", Map::class.java).observe(this)
        {
            val wid = it["wid"]
            val likes = it["likes"]
            Log.d("HomeContentFragment", "live wallpaper wid = $wid"+" likes = $likes")
            updateWallpaperLikes((wid as Int), (likes as Int))
        }
    }

    private fun observeListChangeEvent() {
        // Handles changes only for this fragment's category, and only while the activity's decor
        // view is not visible. The view model rebuilds the list for the given gid, and the
        // callback re-adds the header and reloads ads. A null result leaves the list unchanged.
        LiveEventBus.get("home_live_list_change_event", Map::class.java).observe(this) {
            val cid = it["cid"] as Int
            val gid = it["data"] as String
            if(cid != getPositionCid()) return@observe
            //在后台支队后台数据刷新进行操作，不处理
            if(activity?.window?.decorView?.visibility == View.VISIBLE) return@observe
            liveViewModel.updateData(cid, gid){
                if(it != null){
                    addLiveHeader(it)
                    liveContentAdapter.updateData(it)
                    liveContentAdapter.loadAds()
                }

            }
        }
    }

    private fun initViews() {
        // The layout manager must exist before it is attached, and the adapter is built on its
        // first access here.
        setupGridLayout()
        observeLikesEvent()
        observeListChangeEvent()
        val bm = viewBinding
        bm.contentRecycler.layoutManager = layoutManager
        bm.contentRecycler.adapter = liveContentAdapter
        bm.contentRecycler.setItemViewCacheSize(10)

        setupListeners(bm)
        startCoverAnimation(bm)
    }

    /**
     * Views and the adapter are set up before showCoverState starts the first load. isTabSwitching
     * is set last, so tab observers and onResume skip their refreshes until the first onResume
     * post clears it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        initViews()
        observeTopTabChanges()
        showCoverState()
        initAccountObserver()
        isTabSwitching = true
        return viewBinding.root
    }

    /**
     * Detaches the account listener and the ad callbacks, which capture this fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        AccountManagerProxy.removeListener(this)
        liveContentAdapter.setAdClickListener(null)
        liveContentAdapter.setAdSelectListener(null)
        liveContentAdapter.setAdEventListener(null)
    }

    override fun onPause() {
        super.onPause()
        // Network callbacks are received only between onResume and onPause.
        NetworkStateHelper.instance.removeListener(this)
    }
    override fun onResume() {
        super.onResume()
        // After a return to the fragment, the current network type is checked once so that a
        // showing error cover can retry.
        if(!isTabSwitching){
            onNetworkChanged(NetworkStateHelper.instance.networkType)
        }
        NetworkStateHelper.instance.addListener(this)

        // Posted so that exposure runs after layout. Exposure history is cleared except on the
        // first resume, and clearing isTabSwitching ends the setup window.
        viewBinding.root.post {
            if (!isTabSwitching) pageHelper.clear()
            if (isLiveTabSelected() && getCurrentCid() == getPositionCid()) {
                pageHelper.exposeVisible()
            }
            isTabSwitching = false
        }
    }

    override fun onNetworkChanged(networkType: NetworkType) {
        val c = viewBinding.lvCover
        // Reloads only when an error cover is showing and the network type compares above NONE.
        if (ErrorCoverHelper.isShowing(c) && networkType > NetworkType.NONE) {
            showCoverState()
            Logger.logDebug("HomeContentFragment", "onNetworkChange=${networkType.name}")
        }
    }
    /**
     * A switch from logged out to logged in refreshes the list. A VIP change updates the adapter
     * with hasAd set to the opposite of VIP, and on becoming VIP also strips the ad items already
     * in the list.
     */
    override fun onChanged(value: Any?) {
        MainScope().launch {
            val currentIsLogin = AccountManagerProxy.isLogin()
            if (currentIsLogin && !isLiveEmptyState) {
                refreshFollowList("loginStateChanged")
            }
            isLiveEmptyState = currentIsLogin
            val vip = AccountManagerProxy.isVip()
            if (vip != isTabVisible) {
                isTabVisible = vip
                refreshAdapter(!isTabVisible)
                if (isTabVisible) {
                    removeAdItems()
                }
            }
        }
    }

    /**
     * Reloads without the overlay and without touching covers on failure, and only when
     * isLiveTabActive holds.
     */
    fun refreshFollowList(from:String) {
        if (isLiveTabActive()) {
            showCoverState(true)
            Logger.logDebug("FollowTab","live tab refreshFollowList from=$from")
        }
    }

}
