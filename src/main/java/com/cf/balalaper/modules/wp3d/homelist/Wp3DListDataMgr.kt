/*
 * Keeps one list adapter per category cid and sends every load, refresh, read and count for that
 * category to it. loadData and loadDataRefresh create an adapter the first time a cid is seen,
 * start its first request, and only then cache it. Later calls reuse the cached adapter. clearAll
 * resets the adapters but leaves them in the map. getDetailData fetches one item in a coroutine
 * and hands the result to the caller on the main thread.
 */
package com.cf.balalaper.modules.wp3d.homelist

import com.cf.balalaper.common.rpc.proxies.Wp3dProxy
import com.cf.balalaper.modules.common.beans.WallpaperCate
import com.cf.balalaper.modules.wp3d.bean.Base3DData
import com.cf.balalaper.modules.wp3d.bean.Wp3DItemData
import com.cf.balalaper.modules.wp3d.detaillist.base.DetailLoadListener
import com.cf.balalaper.utils.ThreadUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object Wp3DListDataMgr {
    /**
     * Keyed only by WallpaperCate.cid, so two WallpaperCate objects with the same cid share one
     * adapter.
     */
    private val categoryCaches = HashMap<Int, ListDataAdapter>()

    @JvmStatic
    fun clearAll() {
        // Adapters stay cached after reset, so the next loadData for the same cid reuses the reset
        // adapter instead of creating a new one.
        categoryCaches.forEach { (_, adapter) -> adapter.reset() }
    }

    /**
     * An unknown cid yields a new empty list that is not stored, so adding to it has no effect on
     * the cache.
     */
    fun getData(wpCate: WallpaperCate): ArrayList<Base3DData> =
        categoryCaches[wpCate.cid]?.list ?: arrayListOf()

    fun loadData(wpCate: WallpaperCate, loadResult: DetailLoadListener<Base3DData>) {
        val adapter = categoryCaches[wpCate.cid]
        if (adapter != null) {
            adapter.loadMoreData(wpCate, loadResult)
            return
        }

        val loadAdapter = ListDataAdapter()
        loadAdapter.loadMoreData(wpCate, loadResult)
        // The adapter is cached only after loadMoreData returns, so if that call throws, nothing
        // is stored for this cid.
        categoryCaches[wpCate.cid] = loadAdapter
    }

    fun loadDataRefresh(
        wpCate: WallpaperCate,
        refresh: Boolean,
        loadResult: DetailLoadListener<Base3DData>
    ) {
        val adapter = categoryCaches[wpCate.cid]
        if (adapter != null) {
            adapter.refreshData(wpCate, refresh, loadResult)
            return
        }
        val loadAdapter = ListDataAdapter()
        loadAdapter.refreshData(wpCate, refresh, loadResult)
        categoryCaches[wpCate.cid] = loadAdapter
    }

    fun getDetailData(oriWp3DItemData: Wp3DItemData, onFinish: (Base3DData) -> Unit) {
        try {
            GlobalScope.launch {
                // A null fetch result ends the coroutine quietly, and so does a null inner
                // wp3DItemData below; in both cases onFinish is never called.
                val wp3DItemData = Wp3dProxy.fetchDetail(oriWp3DItemData.id) ?: return@launch
                ThreadUtils.runOnMainThread {
                    wp3DItemData.wp3DItemData?.apply {
                        onFinish(this)
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    fun getCount(wpCate: WallpaperCate): Int {
        // Returns 0 for a category that has never been loaded.
        return categoryCaches[wpCate.cid]?.total ?: 0
    }
}
