/*
 * Connects StaticViewModel to the LoadMoreTrigger paging interface. refresh and loadMore each pass
 * a request to the view model, keep only the StaticWallpaper items from the result, wrap them as
 * list items and report whether more exist. Errors are forwarded with a null second argument. A
 * null callback still triggers the load, but its result is dropped.
 */
package com.cf.balalaper.modules.staticcontent

import com.cf.balalaper.modules.common.LoadResultListener
import com.cf.balalaper.modules.common.beans.CommonPaperData
import com.cf.balalaper.modules.common.beans.staticwp.StaticWallpaper
import com.cf.balalaper.modules.common.list_data_adapter.StaticWallpaperItem
import com.cf.balalaper.modules.previewlist.fetchers.LoadMoreTrigger
import com.cf.balalaper.modules.previewlist.fetchers.PreviewLoadCallback

/**
 * 静态壁纸分页加载器
 *
 * @param viewModel StaticViewModel 实例
 * @param position 标签位置
 * @param categoryId 分类ID（可空）
 * @param tagId Tag ID（可空）
 */
class StaticPreviewLoader(
    private val viewModel: StaticViewModel,
    private val position: Int,
    private val categoryId: Int?,
    private val tagId: Int?
) : LoadMoreTrigger {

    override fun refresh(callback: PreviewLoadCallback?) {
        viewModel.refreshData(position, categoryId, tagId, object : LoadResultListener {
            override fun onError(errorCode: Int) {
                callback?.onLoadFail(errorCode, null)
            }

            override fun onSuccess(data: ArrayList<CommonPaperData>) {
                val staticData = data.filterIsInstance<StaticWallpaper>()
                val items = staticData.map { StaticWallpaperItem(it) }.toMutableList()
                // hasMore compares the view model's accumulated list for this position with its
                // total, not the size of this page: 40 stored of 100 gives true, and 100 of 100
                // gives false.
                val hasMore = viewModel.getOrCreateWallpapers(position).size <
                    viewModel.getTotal(viewModel.getOrCreateWallpapers(position))
                callback?.onLoadSuccess(items, hasMore)
            }
        })
    }

    override fun loadMore(callback: PreviewLoadCallback?) {
        // Uses the current sort type stored for this position, or null if there is none. Unlike
        // refresh, loadMore passes categoryId but not tagId.
        val currentSortType = viewModel.sortTypeList[position]?.sortType
        viewModel.loadMoreData(position, categoryId, currentSortType, object : LoadResultListener {
            override fun onError(errorCode: Int) {
                callback?.onLoadFail(errorCode, null)
            }

            override fun onSuccess(data: ArrayList<CommonPaperData>) {
                val staticData = data.filterIsInstance<StaticWallpaper>()
                val items = staticData.map { StaticWallpaperItem(it) }.toMutableList()
                val hasMore = viewModel.getOrCreateWallpapers(position).size <
                    viewModel.getTotal(viewModel.getOrCreateWallpapers(position))
                callback?.onLoadSuccess(items, hasMore)
            }
        })
    }
}
