/*
 * Pages through one category's 3D wallpaper list from Wp3dProxy. It keeps the loaded items in list
 * and the count the server reported in total. loadMoreData adds the next page at the end, and
 * refreshData puts it in front. Both fetch inside a GlobalScope coroutine, drop items whose id is
 * already loaded, advance page, and post the outcome to the listener through
 * ThreadUtils.postDelayedAction. Only loadMoreData uses loadingFlag and mutex. reset restarts
 * paging but leaves total unchanged.
 */
package com.cf.balalaper.modules.wp3d.homelist

import com.cf.balalaper.common.rpc.proxies.Wp3dProxy
import com.cf.balalaper.modules.common.beans.WallpaperCate
import com.cf.balalaper.modules.wp3d.bean.Base3DData
import com.cf.balalaper.modules.wp3d.bean.Wp3DItemData
import com.cf.balalaper.modules.wp3d.detaillist.base.DetailLoadListener
import com.cf.balalaper.utils.ThreadUtils
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ListDataAdapter {
    /**
     * Item count from the last successful fetch; compared with list.size to decide whether pages
     * remain.
     */
    var total = 0
        private set
    /**
     * Passed to onLoaded as this same instance, so listeners hold the ArrayList this class keeps
     * changing.
     */
    val list = ArrayList<Base3DData>()
    /**
     * Starts at 1 and is incremented only after a successful fetch, so a failed fetch asks for the
     * same page next time.
     */
    private var page = 1

    // 使用 AtomicBoolean 来确保原子操作
    private var loadingFlag = AtomicBoolean(false)
    private val mutex = Mutex()

    // Removes from dataList every item whose id already appears in sourceList
    fun removeDuplicates(
        sourceList: ArrayList<Base3DData>,
        dataList: ArrayList<Wp3DItemData>
    ): List<Wp3DItemData> {
        // Every sourceList element is cast to Wp3DItemData, so another Base3DData subtype there
        // throws ClassCastException. Example: sourceList ids [1, 2] and dataList ids [2, 3] leave
        // [3].
        for (item in sourceList) {
            val iterator = dataList.iterator()
            while (iterator.hasNext()) {
                val data = iterator.next()
                if ((item as Wp3DItemData).id == data.id) {
                    iterator.remove()
                }
            }
        }

        // The same dataList instance, changed in place.
        return dataList
    }

    /**
     * After this the empty list forces the next load to fetch, whatever total still holds.
     */
    fun reset() {
        list.clear()
        page = 1
    }


    fun loadMoreData(
        cate: WallpaperCate,
        loadResult: DetailLoadListener<Base3DData>
    ) {
        try {
            GlobalScope.launch {
                // A call made while another is running returns here without calling the listener.
                if (loadingFlag.get() == true) {
                    return@launch
                }
                var result = true
                loadingFlag.set(true)
                mutex.withLock {
                    // Checked again after a fetch, so the callback says whether pages remain after
                    // this one. For example, 20 loaded of 45 gives true.
                    var canLoadMore = list.size < total
                    // Only fetch while more pages remain or nothing is loaded yet
                    if (canLoadMore || list.size == 0) {
                        // A null response or a null item list is treated as failure below.
                        val data = Wp3dProxy.fetchList(page, cate.cid, cate.sort_type)
                        val resultList = data?.wp3DItemData

                        val success = data != null && resultList != null
                        if (success) {
                            // Dedup works on a copy, so the response's own item list is left
                            // untouched.
                            val rList = removeDuplicates(list, ArrayList(resultList!!))
                            total = data.total
                            page++ // 页码增加
                            list.addAll(rList)
                            canLoadMore = list.size < total
                            result = true
                        } else {
                            result = false
                        }
                    }
                    // If no fetch was needed, result stays true and the listener gets the current
                    // list with canLoadMore false.
                    ThreadUtils.postDelayedAction(0L) {
                        if (result) { // 回调设置
                            loadResult.onLoaded(list, canLoadMore)
                        }else{
                            loadResult.onError(4005, "refreshData callback data null")
                        }
                    }
                    // Cleared after the callback is posted, while still holding the lock.
                    loadingFlag.set(false)
                }
            }
        }catch (e:Exception){
            ThreadUtils.postDelayedAction(0L) {
                loadResult.onError(4005, "refreshData Exception: ${e.message}")
            }
        }
    }

    /**
     * Takes neither loadingFlag nor mutex, so it can run alongside loadMoreData.
     */
    fun refreshData(
        cate: WallpaperCate,
        isRefresh: Boolean,
        loadResult: DetailLoadListener<Base3DData>
    ) {
        try {
            GlobalScope.launch {
                var canLoadMore = list.size < total
                var result = true
                // Example: with 20 of 45 loaded, isRefresh=false skips the fetch and reports
                // canLoadMore true, while isRefresh=true fetches the current page.
                if ((list.size == 0) || (isRefresh && canLoadMore)) {

                    val data = Wp3dProxy.fetchList(page, cate.cid, cate.sort_type)
                    val resultList = data?.wp3DItemData
                    val success = data != null && resultList != null
                    if (success) {
                        val rList = removeDuplicates(list, ArrayList(resultList!!))
                        total = data.total
                        page++ // 页码增加
                        // New items go in front of those already loaded
                        if (list.isEmpty()) {
                            list.addAll(rList)
                        }else{
                            list.addAll(0, rList)
                        }
                        canLoadMore = list.size < total
                    } else {
                        result = false
                    }
                }
                // As in loadMoreData, a skipped fetch still reports the current list.
                ThreadUtils.postDelayedAction(0L) {
                    if (result) { // 回调设置
                        loadResult.onLoaded(list, canLoadMore)
                    }else{
                        loadResult.onError(4005, "refreshData callback data null")
                    }
                }
            }
        }catch (e:Exception){
            ThreadUtils.postDelayedAction(0L) {
                loadResult.onError(4005, "refreshData Exception: ${e.message}")
            }
        }
    }
}
