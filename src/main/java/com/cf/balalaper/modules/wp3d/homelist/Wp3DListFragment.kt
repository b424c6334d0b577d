/*
 * Shows one category's 3D wallpapers in a two-column grid, with feed ads mixed in,
 * pull-to-refresh, paged loading and a loading/error cover. Data comes from the activity-scoped
 * view model through DetailLoadListener callbacks. Each result passes through AdUtils.insertAd
 * with this category's ad registry and is submitted to the adapter on the main thread. Account
 * changes switch the adapter's VIP flag and strip ad items. Network changes reload only while the
 * error cover is visible. onCreateView builds the views and starts the first load, and viewCreated
 * stops the onResume that follows it from also checking the network.
 */
package com.cf.balalaper.modules.wp3d.homelist

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cf.balalaper.binding.FragmentHomeContentBinding
import com.cf.balalaper.common.BaseFragment
import com.cf.balalaper.common.imageloader.ImageLoader
import com.cf.balalaper.common.rpc.proxies.AccountManagerProxy
import com.cf.balalaper.modules.ad.AdHelperRegistry
import com.cf.balalaper.modules.ad.AdPreLoader
import com.cf.balalaper.modules.ad.AdPreLoaderStore
import com.cf.balalaper.modules.ad.AdUtils
import com.cf.balalaper.modules.ad.ListFeedAdHelper
import com.cf.balalaper.modules.ad.config.HomeListAdTag
import com.cf.balalaper.modules.common.beans.CommonPaperData
import com.cf.balalaper.modules.common.beans.WallpaperCate
import com.cf.balalaper.modules.common.networkerror.ErrorCoverHelper
import com.cf.balalaper.modules.common.networkerror.NetworkErrorListener
import com.cf.balalaper.modules.common.networkerror.NetworkStateHelper
import com.cf.balalaper.modules.common.networkerror.NetworkType
import com.cf.balalaper.modules.common.overlay.LoadingOverlay
import com.cf.balalaper.modules.common.placeholder.PlaceholderDrawables
import com.cf.balalaper.modules.funcguide.VipGuideFloatWindow
import com.cf.balalaper.modules.wp3d.bean.Base3DData
import com.cf.balalaper.modules.wp3d.bean.Wp3DFooterData
import com.cf.balalaper.modules.wp3d.detaillist.DetailListLauncher
import com.cf.balalaper.modules.wp3d.detaillist.base.DetailLoadListener
import com.cf.balalaper.utils.DensityUtils2
import com.cf.balalaper.utils.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class Wp3DListFragment : BaseFragment(), AccountManagerProxy.ChangeListener, NetworkErrorListener {

    companion object

    /**
     * Scoped to the activity, so every fragment in the same activity gets this one instance and
     * shares its cached lists.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireActivity()).get(Wp3DHomeListVM::class.java)
    }

    private var isLoggedIn = false

    /**
     * Inflated once per fragment instance with no parent, using the fragment's own layoutInflater
     * rather than the one passed to onCreateView, so a second onCreateView returns the same root.
     */
    private val viewBinding by lazy { FragmentHomeContentBinding.inflate(layoutInflater) }

    private val cate by lazy {
        // Falls back to a default WallpaperCate when the argument is missing or has another type.
        arguments?.getSerializable("args_cate") as? WallpaperCate ?: WallpaperCate()
    }

    private val coverHelper = LoadingOverlay()

    private val wp3DListAdapter by lazy {
        // The first lambda removes an ad position for this category. The second shows the
        // placeholder on both images, then loads the url into iv with 10dp converted to pixels as
        // the transform size.
        Wp3DListAdapter(this, {
            AdUtils.removeAdPosition(cate.cname, "3d", it)
        }) { url, iv, bg ->
            val placeholder = PlaceholderDrawables.listItemPlaceholders
            bg.setImageResource(placeholder)
            iv.setImageResource(placeholder)
            ImageLoader.loadWithTransforms(
                url, iv, placeholder, placeholder, DensityUtils2.dpToPx(10f)
            )
        }
    }

    private var layoutManager: GridLayoutManager? = null

    /**
     * Keyed by the integer passed to getAdLoader. Callers pass cate.cid, so this holds one
     * registry per category id, reused across loads.
     */
    private val adCache = mutableMapOf<Int, AdHelperRegistry>()

    private fun getAdLoader(position: Int): AdHelperRegistry {
        return adCache[position] ?: AdHelperRegistry().apply {
            // The second helper needs AdPreLoaderStore to hold a config for "10105". Otherwise the
            // !! throws.
            addHelper(ListFeedAdHelper(AdPreLoader("10103", 183, 292, HomeListAdTag(position))))
            addHelper(ListFeedAdHelper(AdPreLoaderStore.instance.getConfig("10105")!!))
            adCache[position] = this
        }
    }

    /**
     * Expects the refreshLoading image to hold an AnimationDrawable; any other drawable makes the
     * cast throw.
     */
    private fun startLoadingAnimation(vb: FragmentHomeContentBinding) {
        (vb.refreshLoading.drawable as AnimationDrawable).start()
    }

    private var viewCreated = false
    private var refreshPending = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        initViews()
        refreshDataWithCover(false)
        observeAccount()
        viewCreated = true
        return viewBinding.root
    }

    private fun initLayoutManager() {
        layoutManager = GridLayoutManager(context, 2).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // View types 2 and 3 take the full row
                    return when (wp3DListAdapter.getItemViewType(position)) {
                        // Safe to dereference because the lookup only runs once the grid is
                        // assigned. With spanCount 2, items of type 2 or 3 fill both columns.
                        2, 3 -> layoutManager!!.spanCount
                        else -> 1
                    }
                }
            }
        }
    }

    private fun setupRecyclerView() {
        viewBinding.apply {
            contentRecycler.layoutManager = layoutManager
            contentRecycler.adapter = wp3DListAdapter
            contentRecycler.setItemViewCacheSize(10)
            bindListeners(this)
            startLoadingAnimation(this)
        }
    }

    private fun initViews() {
        initLayoutManager()
        setupRecyclerView()
    }

    private fun observeAccount() {
        AccountManagerProxy.addListener(this)
        // Runs outside the fragment's lifecycle. It stores the VIP result in isLoggedIn, which
        // onChanged later compares against.
        GlobalScope.launch {
            isLoggedIn = AccountManagerProxy.isVip()
            wp3DListAdapter.setVipFlag(isLoggedIn)
            refreshPending = AccountManagerProxy.isLogin()
        }
    }

    private fun updateList(list: ArrayList<Base3DData>) {
        // Switches to the main thread because callers such as loadMore's callback may run
        // elsewhere.
        lifecycleScope.launch(Dispatchers.Main) {
            wp3DListAdapter.submitList(
                AdUtils.insertAd(
                    ArrayList<CommonPaperData>(list), 2, cate.cname, getAdLoader(cate.cid), "3d"
                )
            )
        }
    }

    override fun onPause() {
        super.onPause()
        // Paired with addListener in onResume, so network changes are only handled while the
        // fragment is resumed.
        NetworkStateHelper.instance.removeListener(this)
    }

    override fun onNetworkChanged(type: NetworkType) {
        // Relies on NetworkType ordering: any type above NONE counts as connected, and a reload
        // happens only while the error cover is on screen.
        if (ErrorCoverHelper.isShowing(viewBinding.lvCover) && type > NetworkType.NONE) {
            refreshDataWithCover(false)
            Logger.logDebug("Wp3DListFragment", "onNetworkChange=${type.name}")
        }
    }

    private fun updateAdapterState(isVip: Boolean) {
        wp3DListAdapter.setVipFlag(isLoggedIn, isVip)
    }

    override fun onResume() {
        super.onResume()
        if (!viewCreated) {
            onNetworkChanged(NetworkStateHelper.instance.networkType)
        }
        NetworkStateHelper.instance.addListener(this)
        // Resets viewCreated after the current frame's work, so later resumes do check the
        // network.
        viewBinding.root.post {
            viewCreated = false
        }
        // Reloads without the pending flag when the adapter's item count differs from
        // Wp3DListDataMgr's count for this category, for example 20 against 24.
        if (wp3DListAdapter.data.size != Wp3DListDataMgr.getData(cate).size) {
            refreshDataWithCover(false, false)
        }
    }

    /**
     * The retry action on the error cover calls this method again with the same isRefresh and the
     * default pending of true.
     */
    private fun refreshDataWithCover(isRefresh: Boolean, pending: Boolean = true) {
        ErrorCoverHelper.hideError(viewBinding.lvCover)
        coverHelper.show(viewBinding.root)

        refreshData(isRefresh, pending) {
            coverHelper.hide()
            // finishRefresh(true) always runs first; on a nonzero code it is followed by
            // finishRefresh(false) and the error cover.
            viewBinding.contentRefresh.finishRefresh(true)
            if (it != 0) {
                viewBinding.contentRefresh.finishRefresh(false)
                ErrorCoverHelper.showError(context, viewBinding.lvCover, it) {
                    refreshDataWithCover(isRefresh)
                }
            }
        }
    }

    private fun refreshData(isRefresh: Boolean, pending: Boolean = true, callback: ((code: Int) -> Unit)? = null) {
        viewModel.loadWallpapers(cate, isRefresh, object : DetailLoadListener<Base3DData> {
            override fun onLoaded(dataList: ArrayList<Base3DData>, hasMore: Boolean) {
                // lifecycleScope cancels this when the fragment is destroyed, so a late result
                // never reaches a dead adapter.
                lifecycleScope.launch(Dispatchers.Main) {
                    wp3DListAdapter.submitList(
                        AdUtils.insertAd(
                            ArrayList<CommonPaperData>(dataList), 2, cate.cname, getAdLoader(cate.cid), "3d", pending
                        )
                    )
                    wp3DListAdapter.release()
                    callback?.invoke(0)
                }
            }

            override fun onError(code: Int, msg: String) {
                // Drops errors once the fragment is detached, so the callback never touches views
                // that are gone.
                if (!isAdded) return
                callback?.invoke(code)
            }
        })
    }

    private fun loadMore() {
        viewModel.loadWallpapers(cate, object : DetailLoadListener<Base3DData>{
            override fun onError(code: Int, msg: String) {
                viewBinding.contentRefresh.finishLoadMore()
                ErrorCoverHelper.showErrorToast(code)
            }

            override fun onLoaded(dataList: ArrayList<Base3DData>, hasMore: Boolean) {
                // Once the cached list has reached the view model's index for this category, a
                // footer item is appended, but only while the adapter reports no video item.
                // Otherwise the page is shown as it is.
                val itemCount = viewModel.getCateIndex(cate)
                if (viewModel.getCachedList(cate).size >= itemCount) {
                    if (!wp3DListAdapter.hasVideoItem()) {
                        val newList = ArrayList<Base3DData>()
                        newList.addAll(dataList)
                        newList.add(Wp3DFooterData())
                        updateList(newList)
                    }
                } else {
                    updateList(dataList)
                }
                viewBinding.contentRefresh.finishLoadMore()
            }
        })
    }

    /**
     * Converts an adapter position to a position without ads. It counts ad items at indices 0
     * through position-1. For [a, AD, b, c] and position 3, idx 1 is counted and the loop stops at
     * idx 2, giving 2.
     */
    private fun getPositionWithoutAds(position: Int): Int {
        var adCount = 0
        for ((idx, data) in wp3DListAdapter.data.withIndex()) {
            if (data.isAdType) {
                adCount++
            }
            if (idx + 1 >= position) {
                break
            }
        }
        return position - adCount
    }

    /**
     * Starts a page load when scrolling down with the last visible item 1 to 5 places from the
     * end. For example, 30 items with item 26 visible gives a diff of 4.
     */
    private fun checkLoadMore(dy: Int) {
        val lastVisiblePosition = layoutManager?.findLastVisibleItemPosition() ?: 0
        val itemCount = wp3DListAdapter.itemCount
        val diff = itemCount - lastVisiblePosition
        if (lastVisiblePosition > 0 && dy > 0 && diff in 1..5) {
            loadMore()
        }
    }

    /**
     * Resubmits only when filtering removed something, so a list without ads causes no update.
     */
    private fun removeAdItems() {
        val newList = wp3DListAdapter.data.filter { !it.isAdType }
        if (wp3DListAdapter.data.size != newList.size) {
            wp3DListAdapter.submitList(ArrayList(newList))
        }
    }

    private fun bindListeners(viewBinding: FragmentHomeContentBinding) {
        wp3DListAdapter.setOnItemClickListener { _, position, data ->
            if (data.contentType == 3) return@setOnItemClickListener
            DetailListLauncher.launchWithCate(requireActivity(), getPositionWithoutAds(position), cate)
        }
        viewBinding.contentRefresh.setOnRefreshListener {
            // Pull-to-refresh uses refreshData directly, without the cover, so errors appear as a
            // toast.
            refreshData(true) { code ->
                viewBinding.contentRefresh.finishRefresh()
                if (code != 0) {
                    ErrorCoverHelper.showErrorToast(code)
                }
            }
        }
        viewBinding.contentRefresh.setOnLoadMoreListener {
            loadMore()
        }
        viewBinding.contentRecycler.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                checkLoadMore(dy)
                VipGuideFloatWindow.onScrolled(dy)
            }
        })
    }

    /**
     * Re-reads the VIP state and returns early if it matches the stored value. On a change it
     * updates the adapter flag, and ads are removed only when the user has become VIP.
     */
    override fun onChanged(data: Any?) {
        MainScope().launch {
            refreshPending = AccountManagerProxy.isLogin()
            val vipState = AccountManagerProxy.isVip()
            if (vipState == isLoggedIn) {
                return@launch
            }
            isLoggedIn = vipState
            updateAdapterState(true)
            if (vipState) {
                removeAdItems()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the account listener that observeAccount registered during onCreateView.
        AccountManagerProxy.removeListener(this)
    }
}
