/*
 * Inserts recommended live wallpapers into a paged preview list, reading items through
 * itemDataWithIndex and inserting batches through onFetchRecommend. handleClickInto loads a first
 * batch after a clicked item and marks that batch's first result as prefetched. onPageChanged then
 * loads the next page once the user is two pages before a marked item. Requests run in
 * GlobalScope, and insertion is posted to MainScope.
 */
package com.cf.balalaper.modules.previewlist.recommend

import com.cf.balalaper.common.rpc.proxies.RpcPreviewProxy
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.common.list_data_adapter.LiveWallpaperItem
import com.cf.balalaper.modules.previewlist.listeners.ActionReporter
import com.cf.balalaper.modules.previewlist.recommend.data.RecommendArg

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class RecommendWpFetchHelper(
    private val itemDataWithIndex: (index: Int) -> ListItem<*>?,
    private val onFetchRecommend: (index: Int, items: List<ListItem<*>>) -> Unit
) : ActionReporter {

    /**
     * A null cursor is sent as "". Every item in a batch gets the same hasMore, the requested
     * cursor and the response's next cursor, so any one of them can drive the next request. A null
     * wpList yields an empty list.
     */
    private suspend fun fetchRecommend(
        netModel: RecommendNetModel,
        cursor: String?
    ): List<RecommendItem<*>> {
        val oldCursor = cursor ?: ""
        val response = netModel.fetchRecommend(oldCursor)
        val has_more: Boolean = response.has_more
        val nextCursor2: String? = response.next_cursor
        val resultList = response.wpList
        ?: return emptyList<RecommendItem<*>>()
        return resultList.map { wallpaper ->
            RecommendItem(
                originData = LiveWallpaperItem(wallpaper),
                recommendNetModel = netModel
            ).also { recommendItem ->
                recommendItem.hasMore = has_more
                recommendItem.cursor = oldCursor
                recommendItem.nextCursor = nextCursor2
            }
        }.toList()
    }

    /**
     * No request is made for a null argument, a cateId of -2 or 0, no item at index, or a sourceId
     * other than 1 or 2.
     */
    fun handleClickInto(recommendArg: RecommendArg?, index: Int) {
        if (recommendArg == null) return
        if (recommendArg.cateId == -2) return
        if (recommendArg.cateId == 0) return
        val clickedItem = itemDataWithIndex(index) ?: return
        if (recommendArg.sourceId == 1 || recommendArg.sourceId == 2) {
        } else {
            return
        }
        // The server decides, from tagId and action, whether recommendations are shown at all.
        GlobalScope.launch {
            if (RpcPreviewProxy.enableRecommend(
                    recommendArg.tagId,
                    recommendArg.action ?: ""
                )
            ) {
                val netModel = RecommendNetModel(
                    action = recommendArg.action,
                    itemId = clickedItem.id(),
                    cateId = recommendArg.cateId,
                    tagId = recommendArg.tagId
                )
                val list = fetchRecommend(netModel, "")
                if (list.isNotEmpty()) {
                    // Only the first item is marked, so scrolling near it triggers the next page
                    // exactly once.
                    list.first().prefetched = true
                    MainScope().launch {
                        // 总是显示到点击Item的下一个位置
                        onFetchRecommend(index + 1, list)
                    }
                }
            }
        }
    }

    override fun onPageChanged(
        oldIndex: Int,
        newIndex: Int,
        oldData: ListItem<*>?,
        newData: ListItem<*>?
    ) {
        recordWatchWhenScroll(newIndex)
        // For example, landing on page 3 checks item 5 and inserts its follow-up batch at 6.
        val nextItemIndex = newIndex + 2
        val nextItem = itemDataWithIndex(nextItemIndex)
        if (nextItem !is RecommendItem<*>) return
        if (!nextItem.prefetched || !nextItem.hasMore) return
        // The flag is cleared before launching, so further page changes cannot start a second
        // request for the same item. Batches loaded here are never marked, so they do not trigger
        // more loads.
        nextItem.prefetched = false
        GlobalScope.launch {
            val list = fetchRecommend(nextItem.recommendNetModel, nextItem.nextCursor)
            if (list.isNotEmpty()) {
                MainScope().launch {
                    onFetchRecommend(nextItemIndex + 1, list)
                }
            }
        }
    }

    /**
     * A watch is reported only when the page now shown is a recommended item.
     */
    private fun recordWatchWhenScroll(index: Int) {
        val item = itemDataWithIndex(index) ?: return
        if (item is RecommendItem<*>) {
            GlobalScope.launch {
                RpcPreviewProxy.recordRecommendWpWatch(
                    item.id(),
                    item.wallpaperType()
                )
            }
        }
    }

    companion object
}
