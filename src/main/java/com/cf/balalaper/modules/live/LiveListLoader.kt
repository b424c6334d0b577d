/*
 * Adapts LiveViewModel's per-category paging to the preview list's LoadMoreTrigger contract.
 * refresh and loadMore ask the view model for data, keep only live wallpapers wrapped as list
 * items, and pass either a success with a has-more flag or a failure with the error code to the
 * optional callback.
 */
package com.cf.balalaper.modules.live

import com.cf.balalaper.modules.common.LoadResultListener
import com.cf.balalaper.modules.common.SortItem
import com.cf.balalaper.modules.common.beans.CommonPaperData
import com.cf.balalaper.modules.common.beans.livewp.LiveWallpaper
import com.cf.balalaper.modules.common.list_data_adapter.LiveWallpaperItem
import com.cf.balalaper.modules.previewlist.fetchers.LoadMoreTrigger
import com.cf.balalaper.modules.previewlist.fetchers.PreviewLoadCallback

class LiveListLoader(
    private val liveViewModel: LiveViewModel,
    private val categoryId: Int,
    private val effectId: Int?,
    private val videoId: Int?,
) : LoadMoreTrigger {

    override fun refresh(callback: PreviewLoadCallback?) {
        liveViewModel.refreshData(
            categoryId, effectId, videoId, object : LoadResultListener {
                override fun onSuccess(data: ArrayList<CommonPaperData>) {
                    // Items that are not LiveWallpaper are dropped, so the batch delivered can be
                    // shorter than the data received.
                    val list =
                        data.filterIsInstance<LiveWallpaper>().map { LiveWallpaperItem(it) }.toList()

                    // 计算是否还有更多数据
                    val hasMore = liveViewModel.getPaperList(categoryId).size <
                        liveViewModel.getTotalCount(
                            liveViewModel.getPaperList(categoryId)
                        )

                    // hasMore compares everything the view model holds for this category with its
                    // total, not the batch just received: 20 held of 45 gives true, 45 of 45 gives
                    // false. With a null callback the batch is discarded.
                    callback?.onLoadSuccess(list, hasMore)
                }

                override fun onError(code: Int) {
                    callback?.onLoadFail(code, null)
                }
            }
        )
    }

    override fun loadMore(callback: PreviewLoadCallback?) {
        // With no entry for the category the cast yields null, so a null sort type is passed;
        // unlike refresh, loadMore does not pass videoId.
        val sortItem = liveViewModel.getSortMap()[categoryId] as SortItem?
        liveViewModel.loadMoreData(
            categoryId,
            effectId,
            sortItem?.sortType,
            object : LoadResultListener {
                override fun onSuccess(data: ArrayList<CommonPaperData>) {
                    val list =
                        data.filterIsInstance<LiveWallpaper>().map { LiveWallpaperItem(it) }.toList()

                    // 计算是否还有更多数据
                    val hasMore = liveViewModel.getPaperList(categoryId).size < liveViewModel.getTotalCount(liveViewModel.getPaperList(categoryId))

                    callback?.onLoadSuccess(list, hasMore)
                }

                override fun onError(code: Int) {
                    callback?.onLoadFail(code, null)
                }
            }
        )
    }

}
