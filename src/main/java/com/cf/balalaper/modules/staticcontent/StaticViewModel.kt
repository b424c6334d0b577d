/*
 * Holds the wallpaper lists of a static-wallpaper screen, one per category id, and hands them to
 * callers with ads merged in. Refresh and load-more ask a per-category presenter for a page, store
 * the result in the shared `wallpapers` map, then run `AdUtils.insertAd` with that category's ad
 * registry and call back on the main thread. Each load also posts an 8-second timeout on its own
 * handler; the timeout and the finished job each cancel the other. `fetchCategory` polls for the
 * category list, which `findCategory` and the ad labels read. `clickWallpaperItem` opens a preview
 * built from the cached list.
 */
package com.cf.balalaper.modules.staticcontent

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cf.balalaper.modules.ad.AdHelperRegistry
import com.cf.balalaper.modules.ad.AdPreLoader
import com.cf.balalaper.modules.ad.AdPreLoaderStore
import com.cf.balalaper.modules.ad.AdUtils
import com.cf.balalaper.modules.ad.ListFeedAdHelper
import com.cf.balalaper.modules.ad.config.HomeListAdTag
import com.cf.balalaper.modules.common.LoadResultListener
import com.cf.balalaper.modules.common.SortItem
import com.cf.balalaper.modules.common.SortMenu
import com.cf.balalaper.modules.common.beans.CommonPaperData
import com.cf.balalaper.modules.common.beans.WallpaperCate
import com.cf.balalaper.modules.common.beans.staticwp.StaticWallpaper
import com.cf.balalaper.modules.common.list_data_adapter.StaticWallpaperItem
import com.cf.balalaper.modules.previewlist.PreviewLauncher
import com.cf.balalaper.modules.previewlist.data.PreviewParams
import com.cf.balalaper.modules.previewlist.data.PreviewSource
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StaticViewModel : ViewModel() {
    val loadStatus = MutableLiveData<Int>()
    val categories = MutableLiveData<List<WallpaperCate>>()
    val errorCode = MutableLiveData<Int>()
    /**
     * Cached list per category id; refresh and `updateData` replace its contents in place, so a
     * list reference handed out earlier stays the same object.
     */
    private val wallpapers = LinkedHashMap<Int, ArrayList<CommonPaperData>>()
    /**
     * Ad registries per category id, built on first use by `getAdLoader`.
     */
    private val adLoader = LinkedHashMap<Int, AdHelperRegistry>()
    private val cateRepo: StaticPaperPresenter = StaticPaperPresenter()
    private val staticPaperRepositorys: LinkedHashMap<Int, StaticPaperCateListPresenter> = LinkedHashMap()
    private val params = LinkedHashMap<String, String>()
    /**
     * Read when launching a preview and in `getSortType`, where an entry here overrides the
     * category's own sort type.
     */
    val sortTypeList: MutableMap<Int, SortItem> = LinkedHashMap()
    val pageOffsetList: MutableMap<Int, Int> = LinkedHashMap()
    var mode = 1
    /**
     * Guards only `loadMoreData`, so a second load-more is dropped while one is in flight;
     * `refreshData` neither checks nor sets it.
     */
    private var isLoading: Boolean = false
    /**
     * Separate handlers let the load-more and refresh timeouts be cleared without removing each
     * other's pending callbacks.
     */
    private val mLoadMoreHandler = Handler(Looper.getMainLooper())
    private val mRefreshHandler = Handler(Looper.getMainLooper())
    private val mSafeHandler = Handler(Looper.getMainLooper())
    private var repeateCount = 0

    companion object {
    }

    fun isFollowMode(): Boolean {
        return mode == 2
    }

    fun isCateMode(): Boolean {
        return mode == 3
    }

    fun isHomeMode(): Boolean {
        return mode == 1
    }

    fun isSearchMode(): Boolean {
        return mode == 4
    }

    fun isFeatureMode(): Boolean {
        return mode == 5
    }

    fun isTopicMode(): Boolean {
        return mode == 6
    }

    /**
     * Maps `mode` to a preview source type, e.g. mode 3 gives 10; mode 1 or any unlisted mode
     * gives 2.
     */
    private fun getPreviewSourceType(): Int {
        return when {
            isFollowMode() -> 9
            isCateMode() -> 10
            isSearchMode() -> 11
            isFeatureMode() -> 15
            isTopicMode() -> 16
            else -> 2
        }
    }

    /**
     * The first call for a category creates the presenter and registers it; later calls reuse it.
     */
    private suspend fun getStaticPaperPresenter(cateId: Int): StaticPaperCateListPresenter {
        return staticPaperRepositorys[cateId] ?: run {
            val stRepo = StaticPaperCateListPresenter()
            stRepo.create("StaticPaperCateListPresenter", cateId)
            staticPaperRepositorys[cateId] = stRepo
            stRepo
        }
    }

    override fun onCleared() {
        super.onCleared()
        // `viewModelScope` is already cancelled once `onCleared` runs, so releasing the presenters
        // needs a scope of its own.
        CoroutineScope(Dispatchers.Main).launch {
            cateRepo.release()
            staticPaperRepositorys.values.forEach {
                it.release()
            }
        }
    }

    fun initParams() {
        viewModelScope.launch {
            cateRepo.create("StaticPaperPresenter")
        }
    }

    fun reportViewDI(cateId: Int, videoId: Int, cmd: Int, subCmd: Int, cpack: String, sdata: String, index: Int, count: Int) {
        viewModelScope.launch {
            val rpr = getStaticPaperPresenter(cateId)
            rpr.reportViewDI(videoId, cmd, subCmd, cpack, sdata, index, count)
        }
    }

    fun loadMoreData(cateId: Int, tagId: Int?, sortType: Int?, callback: LoadResultListener) {
        if (isLoading) {
            return
        }
        isLoading = true
        // The list is the same cached instance that the job below appends to.
        val wallpapers = getOrCreateWallpapers(cateId)
        /*全部加载完毕*/
        val total = getTotal(wallpapers)
        // `getTotal` returns `Int.MAX_VALUE` until an item reports a positive total, so an empty
        // list never stops here. With total 40 and 40 items cached, the raw list is returned
        // without a fetch or ad insertion.
        if (wallpapers.size >= total) {
            mSafeHandler.post {
                callback.onSuccess(wallpapers)
            }
            isLoading = false
            return
        }
        val job = viewModelScope.launch {
            val rpr = getStaticPaperPresenter(cateId)
            tagId?.let {
                rpr.setTagId(it)
            }
            sortType?.let {
                rpr.setSortType(it)
            }
            // An `Int` result is an error code and anything else non-null is a page of items. A
            // null result leaves the list unchanged and is reported as success.
            val any = rpr.loadMoreData()
            var isError = false
            any?.let {
                if (it is Int) {
                    isError = true
                } else {
                    wallpapers.addAll(it as List<CommonPaperData>)
                }
            }
            // Also drops every entry that is not a `StaticWallpaper`.
            removeDuplicates(wallpapers)
            withContext(Dispatchers.Main) {
                // Removes the pending timeout so it cannot report 4005 after this result.
                mLoadMoreHandler.removeCallbacksAndMessages(null)
                if (isError) {
                    callback.onError(any as Int)
                } else {
                    val cateInfo = findCategory(cateId)
                    val listAd = AdUtils.insertAd(wallpapers, 2, cateInfo?.cname, getAdLoader(cateId), "static")
                    callback.onSuccess(listAd)
                }
                isLoading = false
            }
        }
        /*超时后取消加载并回调错误*/
        mLoadMoreHandler.postDelayed({
            isLoading = false
            job.cancel()
            callback.onError(4005)
        }, 8000L)
    }

    /**
     * Replaces the category's list with the items parsed from JSON. Any exception is swallowed, so
     * `callback` is not called when parsing fails.
     */
    fun updateData(cateId: Int, data: String, callback: (ArrayList<CommonPaperData>) -> Unit) {
        viewModelScope.launch {
            try {
                val list = getOrCreateWallpapers(cateId)
                val staticWallpaperList: List<StaticWallpaper> = Gson().fromJson(data, object : TypeToken<List<StaticWallpaper?>?>() {}.type)
                list.clear()
                list.addAll(staticWallpaperList)
                withContext(Dispatchers.Main) {
                    val cateInfo = findCategory(cateId)
                    val listAd = AdUtils.insertAd(list, 2, cateInfo?.cname, getAdLoader(cateId), "static")
                    callback.invoke(listAd)
                }
            } catch (e: Exception) {
            }
        }
    }

    fun consume(cateId: Int, consumeList: MutableList<CommonPaperData>) {
        // The items are copied before launching so that later changes the caller makes to
        // `consumeList` do not affect the iteration.
        val tmp = ArrayList<CommonPaperData>()
        tmp.addAll(consumeList)
        viewModelScope.launch {
            val wallpaperRpr = getStaticPaperPresenter(cateId)
            tmp.forEach {
                if (it is StaticWallpaper) {
                    wallpaperRpr.consumeItem(it)
                }
            }
        }
    }

    fun clickWallpaperItem(context: Context, cateId: Int, videoId: Int, cmd: Int, subCmd: Int, cpack: String, sdata: String, index: Int, count: Int) {
        // The click report runs asynchronously; the preview below is built at once from the cache.
        viewModelScope.launch {
            val rpr = getStaticPaperPresenter(cateId)
            rpr.clickItem(videoId, cmd, subCmd, cpack, sdata, index, count)
        }
        // The cast requires every cached item to be a `StaticWallpaper`. If nothing is cached for
        // this category, no preview opens.
        val wallpapers = wallpapers[cateId]?.map { it as StaticWallpaper }
        if (wallpapers == null) {
            return
        }
        val tmpList = wallpapers.toList()
        var tmpIndex = tmpList.indexOfFirst {
            it.id == videoId
        }
        // An id missing from the list opens the preview at the first item.
        tmpIndex = if (tmpIndex >= 0) {
            tmpIndex
        } else {
            0
        }
        val adapterList = tmpList.map { StaticWallpaperItem(it) }.toList()
        val offset = pageOffsetList[cateId]
        val sortType = sortTypeList[cateId]?.sortType
        val loadMoreTrigger = StaticPreviewLoader(this, cateId, offset, sortType)
        val source = PreviewSource(getPreviewSourceType(), cateId, offset, getListTag(cateId, offset), index, count)
        PreviewLauncher.launch(context, PreviewParams(adapterList, loadMoreTrigger = loadMoreTrigger, initIndex = tmpIndex, previewSource = source, extraFrom = mode))
    }

    /**
     * Every non-home mode gives "other". In home mode, cateId 0 gives "d_cate_list", and cateId -1
     * with offset 3 gives "s_cate_list".
     */
    private fun getListTag(cateId: Int, pageOffset: Int?): String {
        return if (isFollowMode() || isCateMode() || isSearchMode() || isFeatureMode() || isTopicMode()) {
            "other"
        } else if (cateId == -2) {
            "s_follow_list"
        } else if (cateId == 0) {
            "d_cate_list"
        } else if (cateId > 0 || (pageOffset ?: 0) > 0) {
            "s_cate_list"
        } else {
            "s_home_list"
        }
    }

    fun findCategory(cateId: Int): WallpaperCate? {
        return categories.value?.firstOrNull { it.cid == cateId }
    }

    fun getCateIdAt(position: Int): Int {
        // Returns 0 while categories are unset; a position outside the list throws.
        return categories.value?.get(position)?.cid ?: 0
    }

    fun refreshData(cateId: Int, tagId: Int?, sortType: Int?, callback: LoadResultListener) {
        // Unlike load-more, a refresh clears the cached list only when a page arrives, so an error
        // or null result keeps the old items.
        val job = viewModelScope.launch {
            val rpr = getStaticPaperPresenter(cateId)
            tagId?.let {
                rpr.setTagId(it)
            }
            sortType?.let {
                rpr.setSortType(it)
            }
            val any = rpr.refreshData()
            val rpWallpapers = getOrCreateWallpapers(cateId)
            var isError = false
            any?.let {
                if (it is Int) {
                    isError = true
                } else {
                    rpWallpapers.clear()
                    rpWallpapers.addAll(it as List<CommonPaperData>)
                }
            }
            withContext(Dispatchers.Main) {
                mRefreshHandler.removeCallbacksAndMessages(null)
                if (isError) {
                    callback.onError(any as Int)
                } else {
                    val cateInfo = findCategory(cateId)
                    val listAd = AdUtils.insertAd(rpWallpapers, 2, cateInfo?.cname, getAdLoader(cateId), "static", true)
                    callback.onSuccess(listAd)
                }
            }
        }
        /*超时后取消刷新并回调错误*/
        mRefreshHandler.postDelayed({
            job.cancel()
            callback.onError(4005)
        }, 8000L)
    }

    /**
     * Each category gets three feed-ad helpers. The two store lookups throw if the store has no
     * config for "10105" or "10101".
     */
    private fun getAdLoader(cateId: Int): AdHelperRegistry {
        return adLoader[cateId] ?: run {
            val helpers = AdHelperRegistry()
            val tag = HomeListAdTag(cateId)
            val config1 = AdPreLoader("10103", 183, 183, tag)
            helpers.addHelper(ListFeedAdHelper(config1))
            val config3 = AdPreLoaderStore.instance.getConfig("10105")!!
            helpers.addHelper(ListFeedAdHelper(config3, 10))
            val config4 = AdPreLoaderStore.instance.getConfig("10101")!!
            helpers.addHelper(ListFeedAdHelper(config4, 5))
            adLoader[cateId] = helpers
            helpers
        }
    }

    /**
     * An unknown category, or one whose `sort_type` is 0 or less, gives the default sort.
     * Otherwise a choice in `sortTypeList` wins, e.g. a category `sort_type` of 3 with no entry
     * yields 3.
     */
    fun getSortType(cateId: Int): Int {
        val cateInfo = findCategory(cateId)
        if (cateInfo == null) {
            return SortMenu.getDefaultSort().sortType
        }
        if (cateInfo.sort_type <= 0) {
            return SortMenu.getDefaultSort().sortType
        }
        return sortTypeList[cateId]?.sortType ?: cateInfo.sort_type
    }

    /**
     * Takes the total from the first item that reports a positive one.
     */
    fun getTotal(list: ArrayList<CommonPaperData>): Int {
        list.forEach {
            if (it is StaticWallpaper && it.total > 0) {
                return it.total
            }
        }
        return Int.MAX_VALUE
    }

    fun getPageOffset(cateId: Int): Int {
        return pageOffsetList[cateId] ?: 0
    }

    fun getOrCreateWallpapers(cateId: Int): ArrayList<CommonPaperData> {
        return wallpapers[cateId] ?: run {
            val list = ArrayList<CommonPaperData>()
            wallpapers[cateId] = list
            list
        }
    }

    /**
     * Keeps the first occurrence of each item by `equals`, in the original order. Each `contains`
     * scans `tmp`, so the cost grows with the square of the list size.
     */
    private fun removeDuplicates(wallpapers: ArrayList<CommonPaperData>) {
        var tmp = ArrayList<CommonPaperData>()
        wallpapers.forEach {
            if (it is StaticWallpaper && !tmp.contains(it)) {
                tmp.add(it)
            }
        }
        wallpapers.clear()
        wallpapers.addAll(tmp)
    }

    fun fetchCategory() {
        repeateCount = 0
        /*最多尝试 6 次，每次间隔 2 秒，直到拿到分类*/
        viewModelScope.launch {
            // Each round starts a fetch without waiting for it and ticks every 2 seconds, so up to
            // six fetches can overlap. The loop stops at the start of a round once a posted,
            // non-empty category list is visible.
            while (repeateCount < 6) {
                if (categories.value?.isNotEmpty() == true) {
                    return@launch
                }
                val round = repeateCount
                launch {
                    val result = cateRepo.fetchCategory()
                    val isError = result != null && result is Int
                    // The round is taken when the fetch starts, so an error is posted only by the
                    // last round's fetch; a success is posted on any round.
                    if (round == 5 || !isError) {
                        if (isError) {
                            errorCode.postValue(result as Int)
                        } else {
                            categories.postValue(result as List<WallpaperCate>)
                        }
                    }
                }
                delay(2000L)
                // Rounds run 0 through 5, so the last round is the one the error branch above
                // checks for.
                repeateCount++
            }
        }
    }

}
