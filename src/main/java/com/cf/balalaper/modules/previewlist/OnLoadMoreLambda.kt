/*
 * Merges a loaded page into the preview list. It appends the new items to a copy of the current
 * list, removes the feed ads, passes the rest through ItemListUtils.distinct, reinserts ads
 * relative to currentIndex and posts the result.
 */
package com.cf.balalaper.modules.previewlist

import com.cf.balalaper.modules.common.list_data_adapter.ItemType
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.previewlist.ad.PreviewListAdUtils
import com.cf.balalaper.utils.ItemListUtils

class OnLoadMoreLambda(private val viewModel: PreviewViewModel, private val newItems: List<ListItem<*>>) {
    suspend operator fun invoke() {
        val currentItems = ArrayList(viewModel.getItemsLiveData().value)
        val add = currentItems.also { it.addAll(newItems) }
        //去掉已有的信息流广告，后面重新插
        val filteredAdNull = add.filter { it.itemType() != ItemType.FEED_AD }
        val ins = ItemListUtils.distinct(filteredAdNull)
        //插广告
        val result: Pair<List<ListItem<*>>, Int> = PreviewListAdUtils.insertAdWithCtl(
            ins,
            viewModel.currentIndex
        )
        // postValue allows a call off the main thread; the Int returned with the list is unused.
        viewModel.getItemsLiveData().postValue(result.first)
    }
}
