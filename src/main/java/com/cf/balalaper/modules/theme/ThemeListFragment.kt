/*
 * Shows one ThemeCategory's items in a two-column grid with pull-to-refresh and load-more, reading
 * data from a ThemeViewModel shared through the parent fragment. Each fetched list passes through
 * insertAds before adapter.updateList. For icon categories, insertAds groups items under
 * IconCategoryTitle rows; otherwise it interleaves feed ads through AdUtils. The isLoading flag is
 * set before each view model request and cleared in its listener callbacks, so refresh and
 * load-more never overlap. An account listener tracks VIP status and strips ad items from the
 * adapter when the user becomes VIP.
 */
package com.cf.balalaper.modules.theme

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
import com.cf.balalaper.common.rpc.proxies.AccountManagerProxy
import com.cf.balalaper.modules.ad.AdHelperRegistry
import com.cf.balalaper.modules.ad.AdPreLoader
import com.cf.balalaper.modules.ad.AdPreLoaderStore
import com.cf.balalaper.modules.ad.AdUtils
import com.cf.balalaper.modules.ad.ListFeedAdHelper
import com.cf.balalaper.modules.ad.config.HomeListAdTag
import com.cf.balalaper.modules.common.NetworkFragment
import com.cf.balalaper.modules.common.beans.CommonPaperData
import com.cf.balalaper.modules.common.networkerror.ErrorCoverHelper
import com.cf.balalaper.modules.common.networkerror.NetworkStateHelper
import com.cf.balalaper.modules.common.networkerror.NetworkType
import com.cf.balalaper.modules.funcguide.VipGuideFloatWindow
import com.cf.balalaper.modules.report.WidgetReporter
import com.cf.balalaper.modules.theme.data.BaseModel
import com.cf.balalaper.modules.theme.data.Detail
import com.cf.balalaper.modules.theme.data.IconCategoryTitle
import com.cf.balalaper.modules.theme.data.ThemeCategory
import com.cf.balalaper.modules.theme.detail.ThemeDetailActivity
import com.cf.balalaper.modules.theme.model.ThemeViewModel
import com.cf.balalaper.modules.wp3d.detaillist.base.DetailLoadListener
import com.cf.balalaper.utils.Logger
import com.cf.balalaper.utils.ToastUtils
import com.cmcm.cfwallpaper.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ThemeListFragment : NetworkFragment(), AccountManagerProxy.ChangeListener {

    /**
     * Last known VIP status, compared in onChanged so ad removal runs only when the status flips.
     */
    private var isVip = false

    /**
     * Shared guard for refreshData and loadMore; while true, both return at once without starting
     * a request.
     */
    private var isLoading = false
    /**
     * Created in initLayoutManager; while null, checkLoadMore treats the last visible position as
     * 0 and does nothing.
     */
    private var layoutManager: GridLayoutManager? = null

    private val binding by lazy {
        FragmentHomeContentBinding.inflate(layoutInflater)
    }

    /**
     * Read from the "fragment_args" serializable argument; a missing argument or one of another
     * type falls back to a default ThemeCategory.
     */
    private val category: ThemeCategory by lazy {
        arguments?.getSerializable("fragment_args") as? ThemeCategory
            ?: ThemeCategory()
    }

    /**
     * Keyed by the value passed to getAdGroup (here category.id), so a category reuses one
     * registry for the fragment's lifetime.
     */
    private val adCache = mutableMapOf<Int, AdHelperRegistry>()

    /**
     * Icon categories get the grid adapter, with no ads inserted for them; other categories get
     * ThemeLiveAdapter, whose callback removes the given ad position recorded for this category
     * under "theme".
     */
    private val adapter: ThemeBaseAdapter by lazy {
        if (category.isIconCategory) {
            ThemeGridAdapter(this)
        } else
            ThemeLiveAdapter(this) {
                AdUtils.removeAdPosition(category.name, "theme", it)
            }
    }

    /**
     * Scoped to the parent fragment, so sibling tabs share one ThemeViewModel and its cached
     * details per category.
     */
    private val viewModel: ThemeViewModel by lazy {
        ViewModelProvider(requireParentFragment()).get(ThemeViewModel::class.java)
    }

    /**
     * Builds the registry on first use with two ListFeedAdHelpers: a primary AdPreLoader tagged
     * with HomeListAdTag(position), then a standby from the store's "10105" config. A null config
     * from the store throws at the !! below.
     */
    private fun getAdGroup(position: Int): AdHelperRegistry {
        var adGroup = adCache[position]
        if (adGroup == null) {
            adGroup = AdHelperRegistry()
            val homeAdTag = HomeListAdTag(position)
            val primaryAd =
                AdPreLoader(
                    "10103", 183, 292,
                    homeAdTag
                )
            adGroup.addHelper(ListFeedAdHelper(primaryAd))
            val standbyAd =
                AdPreLoaderStore.instance.getConfig("10105")
            adGroup.addHelper(ListFeedAdHelper(standbyAd!!))
            adCache[position] = adGroup
        }
        return adGroup
    }

    /**
     * isRefresh is forwarded only to AdUtils.insertAd; the icon-category branch ignores it.
     * insertAd receives a new ArrayList copy of the input.
     */
    private suspend fun insertAds(
            list: ArrayList<BaseModel>,
            isRefresh: Boolean
    ): ArrayList<CommonPaperData> {
        return if (category.isIconCategory) {
            buildListWithCategories(list)
        } else {
            AdUtils.insertAd(
                ArrayList(list), 2,
                category.name, getAdGroup(category.id), "theme", isRefresh
            )
        }
    }

    private fun startIconAnimation(binding: FragmentHomeContentBinding) {
        val refreshAnim = binding.refreshLoading.drawable as AnimationDrawable
        refreshAnim.start()
    }

    /**
     * Linear scan of the output built so far, matching IconCategoryTitle rows by exact title.
     */
    private fun containsCategory(space: String, list: ArrayList<CommonPaperData>): Boolean {
        for (obj in list) {
            if (obj is IconCategoryTitle &&
                    space == obj.title) {
                return true
            }
        }
        return false
    }

    /**
     * A title is added only at a category's first appearance. Example: details with categories A,
     * A, B, A give [Title A, d1, d2, Title B, d3, d4], so d4 follows B's title.
     */
    private fun buildListWithCategories(list: ArrayList<BaseModel>): ArrayList<CommonPaperData> {
        val wpList = ArrayList<CommonPaperData>()
        // Unchecked cast: any element that is not a Detail fails with ClassCastException during
        // iteration.
        for (detail in list as ArrayList<Detail>) {
            val category = detail.category
            if (!containsCategory(category.name, wpList)) {
                wpList.add(
                    IconCategoryTitle(
                        category.name
                    )
                )
            }
            wpList.add(detail)
        }
        return wpList
    }

    /**
     * Used by loadMore; replaces the adapter contents with insertAds(list, false) on the main
     * thread.
     */
    private fun refreshList(list: ArrayList<BaseModel>) {
        lifecycleScope.launch(Dispatchers.Main) {
            val data = insertAds(list, false)
            adapter.updateList(data)
        }
    }

    /**
     * The callback receives 0 on success or when no more data exists, and the error code
     * otherwise. If a load is already running, the callback is never invoked.
     */
    private fun refreshData(callback: ((resultCode: Int) -> Unit)?) {
        if (isLoading)
            return
        if (!viewModel.hasMoreData(category)) {
            callback?.invoke(0)
            ToastUtils.show(R.string.no_more_data_tips)
            return
        }
        isLoading = true
        viewModel.refreshData(category, object : DetailLoadListener<BaseModel> {
            override fun onError(code: Int, msg: String) {
                // Results arriving after the fragment is detached are ignored.
                if (!isAdded)
                    return
                isLoading = false
                callback?.invoke(code)
            }

            override fun onLoaded(list: ArrayList<BaseModel>, hasMore: Boolean) {
                // isLoading is cleared only after the adapter update inside the coroutine, so no
                // new request starts while ads are being inserted.
                lifecycleScope.launch(Dispatchers.Main) {
                    val data = insertAds(list, true)
                    adapter.updateList(data)
                    callback?.invoke(0)
                    isLoading = false
                }
            }

        })
    }

    private fun bindListeners(binding: FragmentHomeContentBinding) {
        adapter.setOnItemClickListener { _, _, paper ->
            val validStyle = paper.contentType == 3
                    || paper.contentType == 100 || paper.isAdType
            if (validStyle) {
                return@setOnItemClickListener
            }
            val detailList = viewModel.getDetails(category)

            // This index is into the view model's detail list, not the adapter, whose positions
            // also count title and ad rows.
            val positionInListData = detailList.indexOfFirst {
                it == paper
            }
            if (positionInListData == -1) {
                return@setOnItemClickListener
            }
            val info = detailList[positionInListData]
            WidgetReporter.reportWidget(
                page = 2,
                action = 1,
                widget_style = info.clientStyleId
            )
            ThemeDetailActivity.startActivity(
                requireContext(),
                positionInListData,
                detailList,
                category.isIconCategory
            )
        }

        // The indicator is finished in the callback; a nonzero code also shows an error toast.
        binding.contentRefresh.setOnRefreshListener { _ ->
            refreshData {
                binding.contentRefresh.finishRefresh()
                if (it != 0) {
                    ErrorCoverHelper.showErrorToast(it)
                }
            }
        }

        binding.contentRefresh.setOnLoadMoreListener { _ ->
            loadMore()
        }

        binding.contentRecycler.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                checkLoadMore(dy)
                VipGuideFloatWindow.onScrolled(dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            }
        })

    }

    /**
     * Example: with 40 items and last visible position 36, diff is 4, so a downward scroll
     * triggers loadMore. At position 34, diff is 6 and nothing happens.
     */
    private fun checkLoadMore(dy: Int) {
        val lastVisiblePosition = layoutManager?.findLastVisibleItemPosition() ?: 0
        val diff = adapter.itemCount - lastVisiblePosition
        if (lastVisiblePosition > 0 && dy > 0 && diff > 0 && diff < 6) {
            loadMore()
        }
    }

    private fun initViews() {
        initLayoutManager()
        initRecyclerView()
    }

    private fun initLayoutManager() {
        layoutManager = GridLayoutManager(context, 2)
        // Types 2, 3 and 100 span both columns; every other type takes one, giving two items per
        // row.
        layoutManager!!.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val style = adapter.getItemViewType(position)
                val spanCount = layoutManager!!.spanCount
                // Titles and ad items take the full row
                return when (style) {
                    2, 3, 100 -> {
                        spanCount
                    }
                    else -> {
                        1
                    }
                }
            }
        }
    }

    private fun initRecyclerView() {
        binding.contentRecycler.layoutManager = layoutManager
        binding.contentRecycler.adapter = adapter
        binding.contentRecycler.setItemViewCacheSize(10)
        bindListeners(binding)
        startIconAnimation(binding)
    }


    /**
     * When the view model has no more data, the adapter gets its loading item and the load-more
     * indicator is finished without a request.
     */
    private fun loadMore() {
        if (isLoading) {
            return
        }
        if (!viewModel.hasMoreData(category)) {
            //No More Data
            adapter.addLoadingItem()
            binding.contentRefresh.finishLoadMore()
            return
        }
        isLoading = true
        viewModel.loadMoreData(category, object : DetailLoadListener<BaseModel> {

            override fun onError(code: Int, msg: String) {
                if (!isAdded)
                    return
                binding.contentRefresh.finishLoadMore()
                ErrorCoverHelper.showErrorToast(code)
                isLoading = false
            }

            override fun onLoaded(list: ArrayList<BaseModel>, hasMore: Boolean) {
                // The adapter is updated from this result only when hasMore is true.
                if (hasMore) {
                    refreshList(list)
                }
                // These run at once, while the adapter update from refreshList completes later in
                // its coroutine.
                binding.contentRefresh.finishLoadMore()
                isLoading = false
            }

        })
    }

    /**
     * Cached details in the shared view model are shown immediately; an empty cache triggers a
     * full fetch through showCover.
     */
    private fun initListData() {
        val listData = viewModel.getDetails(category)
        if (listData.isEmpty()) {
            showCover()
        } else {
            lifecycleScope.launch(Dispatchers.Main) {
                val data = insertAds(ArrayList(listData), false)
                adapter.updateList(data)
            }
        }
    }

    /**
     * Retry loop: a failed load disables pull-to-refresh and shows an error cover whose retry
     * action calls showCover again. Success re-enables refresh.
     */
    private fun showCover() {
        ErrorCoverHelper.hideError(binding.lvCover)
        pageLoader.show(binding.root)
        refreshData {
            pageLoader.hide()
            binding.contentRefresh.setEnableRefresh(true)
            if (it != 0) {
                binding.contentRefresh.setEnableRefresh(false)
                ErrorCoverHelper.showError(context, binding.lvCover, it) {
                    showCover()
                }
            }
        }

    }

    private fun initAccountObserver() {
        AccountManagerProxy.addListener(this)
        // Sets the initial VIP status that onChanged compares against.
        viewLifecycleOwner.lifecycleScope.launch {
            isVip = AccountManagerProxy.isVip()
        }
    }

    /**
     * updateList is called only if at least one ad item was filtered out.
     */
    private fun removeAdItems() {
        val newList = adapter.data.filter { !it.isAdType }

        if (adapter.data.size != newList.size) {
            adapter.updateList(ArrayList(newList))
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // initViews must run before initListData, because initListData updates the adapter that
        // initViews attaches to the recycler.
        initAccountObserver()
        initViews()
        Logger.logDebug(
            "ThemeTabFragment",
            "onCreateView category name=${category.name}"
        )
        initListData()
        return binding.root
    }

    override fun onNetworkChanged(networkType: NetworkType) {
        // Relies on NetworkType ordering: any type above NONE counts as connected and retries the
        // load behind a visible error cover.
        if (ErrorCoverHelper.isShowing(binding.lvCover) && networkType > NetworkType.NONE) {
            showCover()
            Logger.logDebug("ThemeTabFragment", "onNetworkChange=${networkType.name}")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AccountManagerProxy.removeListener(this)
    }

    override fun onChanged(value: Any?) {
        //hide ad items if switched to VipUser
        lifecycleScope.launch {
            val curIsVip = AccountManagerProxy.isVip()
            Logger.logDebug(
                "ThemeTabFragment",
                "vip info update curIsVipFlag=$curIsVip lastIsVipFlag =$isVip"
            )

            // Only a change matters, and only a switch to VIP removes ads; a switch away from VIP
            // just updates the flag.
            if (curIsVip == isVip) {
                return@launch
            }
            isVip = curIsVip

            if (isVip) {
                //hide ad items
                removeAdItems()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Replays the current network type so an error cover shown while offline is retried when
        // the fragment returns.
        onNetworkChanged(NetworkStateHelper.instance.networkType)
    }

}
