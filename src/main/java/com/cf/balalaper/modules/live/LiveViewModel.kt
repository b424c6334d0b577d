/*
 * Holds the live-wallpaper list state for one screen and turns category, refresh, load-more, click
 * and exposure requests into presenter calls. One LivePaperPresenter fetches categories. Each
 * category id gets its own cached LivePaperCateListPresenter, paper list, ad registry and optional
 * sort and offset entries, all keyed by that id. Refresh replaces a category's list and load-more
 * appends to it in place; each then passes the list through AdUtils.insertAd to a
 * LoadResultListener on the main thread, or reports an Int error code, while an 8-second
 * main-looper timeout reports 4005 instead. listType, set from outside, decides recommend loading,
 * the page type and the data-source key.
 */
package com.cf.balalaper.modules.live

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
import com.cf.balalaper.modules.common.beans.livewp.LiveWallpaper
import com.cf.balalaper.modules.common.list_data_adapter.LiveWallpaperItem
import com.cf.balalaper.modules.previewlist.PreviewLauncher
import com.cf.balalaper.modules.previewlist.data.PreviewParams
import com.cf.balalaper.modules.previewlist.data.PreviewSource
import com.cf.balalaper.utils.Logger
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LiveViewModel : ViewModel() {
    // 加载状态标记
    private var loading: Boolean = false

    // 重试次数
    private var retryCount = 0

    // 推荐数据是否已加载
    private var recommendLoaded = false

    // 基础Presenter实例（获取分类）
    private var presenterRegistry = LivePaperPresenter()

    // 分类ID → 分类Presenter 映射表，缓存所有分类Presenter
    private val livePaperPresenters: MutableMap<Int, LivePaperCateListPresenter> = mutableMapOf()

    /**
     * 获取分类对应的Presenter（缓存机制）
     * 首次调用创建并缓存，后续直接返回缓存实例，避免重复创建
     * @param cateId 分类ID（对应后台cid）
     * @return 该分类专属的LivePaperCateListPresenter
     */
    private suspend fun getLivePaperPresenter(cateId: Int): LivePaperCateListPresenter {
        // 缓存命中，直接返回
        return livePaperPresenters.getOrPut(cateId) {
            // 缓存未命中，创建并返回新实例
            val p = LivePaperCateListPresenter()
            // create runs only inside getOrPut, so it runs once per category id and a cached
            // presenter is never re-created.
            p.create("LivePaperCateListPresenter", cateId)
            p
        }
    }
    // Data Source
    private var statusLiveData = MutableLiveData<Int>()
    private var categoriesLiveData = MutableLiveData<List<WallpaperCate>>()
    /**
     * In this class it only ever receives the Int result of the final failed category fetch.
     */
    private var totalLiveData = MutableLiveData<Int>()
    /**
     * Per-category lists are created lazily by getPaperList and changed in place by refresh,
     * load-more and updateData, so references handed out earlier see the changes.
     */
    private var paperDataMap: MutableMap<Int, ArrayList<CommonPaperData>> = mutableMapOf()
    /**
     * Holds the user-chosen sort per category; getSortType reads it, and callers write to it
     * through getSortMap.
     */
    private var sortMap: MutableMap<Int, SortItem> = mutableMapOf()
    /**
     * Read by getOffset, and in clickWallpaperItem passed on as the sort type for the preview
     * source.
     */
    private var offsetMap: MutableMap<Int, Int> = mutableMapOf()

    /**
     * 加载推荐数据（仅类型3~6）
     */
    private suspend fun fetchRecommendData(p : LivePaperCateListPresenter): ArrayList<CommonPaperData>? {
        // 已加载过，直接返回
        if (recommendLoaded) return null
        // Only list types 3 through 6 have recommend data; every other type skips the fetch.
        if(isType3() == false && isType4() == false && isType5() == false && isType6() == false) return null
        // 加载推荐数据
        val result = p.fetchRecommend( getListType())
        result?.let {
            // The flag is set only on a non-null result, so a failed fetch is tried again on the
            // next successful refresh.
            recommendLoaded = true
            Logger.logDebug("LiveWallpaper", "fetchRecommendData suc from=" + getListType()  )
        }
        return result as ArrayList<CommonPaperData>?
    }

    /**
     * Defaults to 1 and is read on each request, so a change affects only later loads and clicks.
     */
    private var listType = 1  // 列表类型
    fun setListType(type : Int){
        this.listType = type
    }

    // AD Management
    private val adManagers = mutableMapOf<Int, AdHelperRegistry>()
    private val extraParams: MutableMap<String, String> = mutableMapOf()
    /**
     * The two timeout handlers are kept separate so that clearing one pending timeout cannot
     * remove the other; mainHandler only posts immediate results.
     */
    private val loadMoreHandler = Handler(Looper.getMainLooper())
    private val refreshHandler = Handler(Looper.getMainLooper())
    private val mainHandler = Handler(Looper.getMainLooper())

    // 数据来源标识
    private fun getDataSourceKey(tabPosition: Int, sortType: Int?): String {
        // Example: -2 gives d_follow_list, and 0 or any positive value gives d_cate_list; another
        // negative value gives d_cate_list only when sortType is positive, otherwise d_home_list.
        val dataSource = when {
            tabPosition == -2 -> "d_follow_list"
            tabPosition == 0 -> "d_cate_list"
            tabPosition > 0 || (sortType != null && sortType > 0) -> "d_cate_list"
            else -> "d_home_list"
        }
        // List types 2 to 6 override the tab-based key with "other".
        return when {
            isType2() || isType3() || isType4() || isType5() || isType6() ->  "other"
            else ->  dataSource
        }
    }

    /**
     * 对壁纸列表去重：按 equals 去重（保留第一个出现的），非 LiveWallpaper 的项会被移除
     */
    private fun removeDuplicateWallpapers(list: ArrayList<CommonPaperData>) {
        // contains uses equals and scans the kept items, so the work grows with the square of the
        // list size; for example, [A, B, A, x], with x not a LiveWallpaper, becomes [A, B].
        val uniqueList = mutableListOf<LiveWallpaper>()
        list.forEach { data ->
            val wp = (data as? LiveWallpaper) ?: return@forEach
            if (!uniqueList.contains(wp)) {
                uniqueList.add(wp)
            }
        }
        // The list is refilled in place, so the instance stored in paperDataMap stays the same.
        list.clear()
        list.addAll(uniqueList as ArrayList<CommonPaperData>)
    }

    /**
     * Builds one AdHelperRegistry per category on first use and reuses it afterwards; helpers are
     * added in a fixed order: the HomeListAdTag preloader, then the "10105" config, then the
     * "10101" config.
     */
    private fun getOrCreateAdManager(cateId: Int): AdHelperRegistry {
        val existingManager = adManagers[cateId]
        if (existingManager == null) {
            val newManager = AdHelperRegistry()

            // 大图信息流
            val homeListAdTag = HomeListAdTag(cateId)
            val admobHelper = ListFeedAdHelper(
                AdPreLoader("10103", 183, 292, homeListAdTag)
            )
            // Both store lookups below use !!, so a missing "10105" or "10101" config throws here.
            newManager.addHelper(admobHelper)

            // 自定义原生模版1
            val customAdHelper10105 = ListFeedAdHelper(
                AdPreLoaderStore.instance.getConfig("10105")!!, 10
            )
            newManager.addHelper(customAdHelper10105)

            // 自定义原生模版2
            val customAdHelper10101 = ListFeedAdHelper(
                AdPreLoaderStore.instance.getConfig("10101")!!, 5
            )
            newManager.addHelper(customAdHelper10101)

            // The registry is cached only after all three helpers have been added.
            adManagers[cateId] = newManager
            return newManager
        } else {
            return existingManager
        }
    }

    /**
     * Used only for the PreviewSource built in clickWallpaperItem.
     */
    private fun getPageType(): Int {
        return when {
            isType2() -> 9
            isType3() -> 10
            isType4() -> 11
            isType5() -> 15
            isType6() -> 16
            else -> 1
        }
    }
    /**
     * 获取总数量
     */
    fun getTotalCount(list: ArrayList<CommonPaperData>): Int {
        // Takes the total from the first LiveWallpaper with a positive total; for example, totals
        // 0, 0, 120 give 120.
        for (data in list) {
            val wp = data as? LiveWallpaper
            if (wp != null && wp.total > 0) {
                return wp.total
            }
        }
        // With no known total it returns Int.MAX_VALUE, so the size check in loadMoreData never
        // stops paging; an empty list also ends up here.
        return 2147483647
    }

    override fun onCleared() {
        super.onCleared()
        // Presenter实例释放
        CoroutineScope(Dispatchers.Main).launch {
            presenterRegistry.release()
            // 释放所有分类Presenter实例
            livePaperPresenters.values.forEach { it.release() }
        }
    }
    // Getters
    fun getStatusLiveData(): MutableLiveData<Int> = statusLiveData
    fun getCategoriesLiveData(): MutableLiveData<List<WallpaperCate>> = categoriesLiveData
    fun getCategoryById(cateId: Int): WallpaperCate? {
        return categoriesLiveData.value?.find { it.cid == cateId }
    }
    fun getCateIdByPosition(position: Int): Int {
        // Returns 0 when categories are not loaded yet; an out-of-range position still throws from
        // get.
        return categoriesLiveData.value?.get(position)?.cid ?: 0
    }
    fun getSortType(cateId: Int): Int {
        // Falls back to the default sort when the category is unknown or has no positive
        // sort_type, ignoring sortMap; otherwise a user choice in sortMap wins over the category's
        // own sort_type.
        val cate = getCategoryById(cateId) ?: return SortMenu.getDefaultSort().sortType
        if (cate.sort_type <= 0) {
            return SortMenu.getDefaultSort().sortType
        }
        return sortMap[cateId]?.sortType ?: cate.sort_type
    }
    fun getTotalLiveData(): MutableLiveData<Int> = totalLiveData
    fun getPaperList(cateId: Int): ArrayList<CommonPaperData> {
        // Creates and stores an empty list on first access, so every caller shares one mutable
        // list per category.
        return paperDataMap[cateId] ?: ArrayList<CommonPaperData>().also { paperDataMap[cateId] = it }
    }
    fun getSortMap(): MutableMap<Int, SortItem> = sortMap
    fun getOffsetMap(): MutableMap<Int, Int> = offsetMap
    fun getOffset(cateId: Int): Int = offsetMap[cateId] ?: 0
    fun getListType(): Int = listType
    fun isType1(): Boolean = listType == 1
    fun isType2(): Boolean = listType == 2
    fun isType3(): Boolean = listType == 3
    fun isType4(): Boolean = listType == 4
    fun isType5(): Boolean = listType == 5
    fun isType6(): Boolean = listType == 6
    /**
     * 初始化LivePaperPresenter，后续Presenter由内部自动生成和管理
     */
    fun initParams() {
        viewModelScope.launch {
            // Presenter creation is launched asynchronously; callers get no signal when it
            // finishes.
            presenterRegistry.create("LivePaperPresenter",null)
        }
    }

    /**
     * 获取分类
     */
    fun fetchCategory() {
        // Resetting the counter gives each call a full round of attempts.
        retryCount = 0
        viewModelScope.launch {
            // Up to 6 attempts, 2 seconds apart, stopping once categories are non-empty. A list
            // result is posted at once. An Int error code is posted only by the last attempt's
            // fetch, so earlier failures stay silent.
            while (retryCount < 6){
                if(categoriesLiveData.value.isNullOrEmpty()){
                    // round captures the attempt number because retryCount may be incremented
                    // before the child fetch completes.
                    val round = retryCount
                    // Each fetch runs in a child coroutine, so the 2-second loop keeps ticking
                    // while a fetch is slow, and several fetches can overlap.
                    launch {
                        val result = presenterRegistry.fetchCategory()
                        val hasResult = result is Int
                        if (round == 5 ||!hasResult){
                            if (result is Int) {
                                totalLiveData.postValue(result)
                            } else {
                                categoriesLiveData.postValue(result as List<WallpaperCate>)
                            }
                        }
                    }
                    delay(2000)
                    retryCount++
                }else{
                    break
                }
            }
        }
    }

    /**
     * 加载更多，8秒超时回调4005
     */
    fun loadMoreData(cateId: Int, offset: Int?, sortType: Int?, listener: LoadResultListener) {
        // The flag drops calls while a load-more is in flight; both the result path and the
        // timeout clear it.
        if (loading) return
        loading = true
        val paperList = getPaperList(cateId)
        // When the list already holds at least the reported total, the current list is posted
        // without a fetch or ad insertion.
        if (paperList.size >= getTotalCount(paperList)) {
            loading = false
            mainHandler.post { listener.onSuccess(paperList) }
            return
        }
        val job = viewModelScope.launch {
            val presenter = getLivePaperPresenter(cateId)
            // A null offset or sort type leaves the presenter's previous setting in place.
            offset?.let { presenter.setTagId(it) }
            sortType?.let { presenter.setSortType(it) }
            val result = presenter.loadMoreData()
            val isError = result is Int
            if (result != null && !isError) {
                paperList.addAll(result as List<CommonPaperData>)
            }
            // Deduplication runs on every outcome, even on error, and removes any entry that is
            // not a LiveWallpaper.
            removeDuplicateWallpapers(paperList)
            withContext(Dispatchers.Main) {
                // Clearing this handler removes the pending 8-second timeout, so the listener is
                // not also told 4005.
                loadMoreHandler.removeCallbacksAndMessages(null)
                if (isError) {
                    listener.onError(result as Int)
                } else {
                    listener.onSuccess(AdUtils.insertAd(paperList, 2, getCategoryById(cateId)?.cname, getOrCreateAdManager(cateId)))
                }
                loading = false
            }
        }
        // Timeout: after 8 seconds the job is cancelled, loading is cleared and 4005 is reported,
        // unless the result block has removed this callback first.
        loadMoreHandler.postDelayed({
            loading = false
            job.cancel()
            listener.onError(4005)
        }, 8000L)
    }

    /**
     * 刷新数据，8秒超时回调4005
     */
    fun refreshData(cateId: Int, offset: Int?, sortType: Int?, listener: LoadResultListener) {
        // There is no loading guard here, so overlapping refreshes can each run, and each success
        // clears every pending timeout on refreshHandler.
        val job = viewModelScope.launch {
            val presenter = getLivePaperPresenter(cateId)
            offset?.let { presenter.setTagId(it) }
            sortType?.let { presenter.setSortType(it) }
            val result = presenter.refreshData()
            val paperList = getPaperList(cateId)
            val isError = result is Int
            if (result != null && !isError) {
                // The list is cleared only on success, so after an error the old items stay in
                // place.
                paperList.clear()
                // Recommend items, when returned, go ahead of the fresh page; for example, 3
                // recommend items plus 20 fetched give 23, with the recommend ones first and no
                // deduplication.
                val recommend = fetchRecommendData(presenter)
                if (recommend != null) {
                    paperList.addAll(recommend)
                }
                paperList.addAll(result as List<LiveWallpaper>)
            }
            withContext(Dispatchers.Main) {
                refreshHandler.removeCallbacksAndMessages(null)
                if (isError) {
                    listener.onError(result as Int)
                } else {
                    // Unlike load-more and updateData, this insertAd call also passes "live" and
                    // true.
                    listener.onSuccess(AdUtils.insertAd(paperList, 2, getCategoryById(cateId)?.cname, getOrCreateAdManager(cateId), "live", true))
                }
            }
        }
        refreshHandler.postDelayed({
            job.cancel()
            listener.onError(4005)
        }, 8000L)
    }

    /**
     * 用外部传入的json数据替换分类列表
     */
    fun updateData(cateId: Int, data: String, callback: (ArrayList<CommonPaperData>) -> Unit) {
        viewModelScope.launch {
            try {
                val paperList = getPaperList(cateId)
                // Gson needs the TypeToken subclass to keep the List<LiveWallpaper> element type
                // at runtime.
                val list: List<LiveWallpaper> = Gson().fromJson(data, LiveWallpaperListToken().type)
                // The list is cleared only after parsing succeeds, so malformed JSON leaves it
                // unchanged and the exception is swallowed without calling the callback.
                paperList.clear()
                paperList.addAll(list)
                withContext(Dispatchers.Main) {
                    callback(AdUtils.insertAd(paperList, 2, getCategoryById(cateId)?.cname, getOrCreateAdManager(cateId)))
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 上报已消费的壁纸
     */
    fun consume(cateId: Int, consumeList: List<CommonPaperData>) {
        // The input is copied before launching, so later changes by the caller do not affect what
        // gets reported.
        val list = ArrayList<CommonPaperData>()
        list.addAll(consumeList)
        viewModelScope.launch {
            val presenter = getLivePaperPresenter(cateId)
            for (data in list) {
                if (data is LiveWallpaper) {
                    presenter.consumeItem(data)
                }
            }
        }
    }

    /**
     * 点击壁纸十统计
     */
    fun clickWallpaperItem(context : Context, cateId: Int,  topicId : Int, dataPosition: Int, dataSourceTabPosition : Int , cpack : String,  sdata: String, tabPosition: Int , subTabPosition: Int    ) {
        // Click reporting runs in a coroutine while the preview below is launched straight away.
        viewModelScope.launch {
            getLivePaperPresenter(cateId).clickItem(topicId,  dataPosition , dataSourceTabPosition, cpack, sdata,tabPosition, subTabPosition
            )
        }



        // 构建 PreviewParams
        val paperList = paperDataMap[cateId]?.map { it as LiveWallpaper }?.toList()

        if(paperList != null){
            // 找到 topicId 对应的位置（作为初始显示位置）
            val topicPosition = paperList.indexOfFirst { it.wallpaper_id == topicId }.coerceAtLeast(0)
            val itemList =  paperList.map { item -> LiveWallpaperItem((item)) }.toList()
            val curSortType = offsetMap[cateId]
            // cateId is passed as the tab position, so with list type 1, category 0 or any
            // positive id maps to d_cate_list.
            val dataSourceKey = getDataSourceKey(cateId, curSortType)
            val pageType = getPageType()
            val previewSource = PreviewSource(pageType, cateId, curSortType, dataSourceKey, tabPosition, subTabPosition)
            // The loader is given this ViewModel, the category id, the offset-map value and the
            // user sort for this category.
            PreviewLauncher.launch(context, PreviewParams(
                list = itemList,
                initIndex = topicPosition,
                previewSource = previewSource,
                loadMoreTrigger = LiveListLoader(this@LiveViewModel, cateId,curSortType, sortMap[cateId]?.sortType),
                extraFrom = this@LiveViewModel.getListType()))
        }


    }

    /**
     * 曝光统计
     */
    fun reportViewDI(cateId: Int, topicId: Int, dataPosition: Int, dataSourceTabPosition: Int, cpack: String, sdata: String, tabPosition: Int, subTabPosition: Int) {
        viewModelScope.launch {
            // Exposure goes to the category's presenter, which is created on first use like in
            // every other per-category call.
            getLivePaperPresenter(cateId).reportViewDI(topicId, dataPosition, dataSourceTabPosition, cpack, sdata, tabPosition, subTabPosition)
        }
    }

    companion object
}
