package com.cf.balalaper.modules.previewlist.detail

import com.cf.balalaper.common.rpc.proxies.RpcPreviewProxy
import com.cf.balalaper.modules.common.beans.ContestInfo
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.previewlist.detailfetcher.DetailFetcher

/** The preview's detail source: the item's details through [get], its contest info from the server. */
abstract class BaseDetailFetcher : DetailFetcher {
    suspend fun fetchDetail(item: ListItem<*>): ListItem<*>? = get(item)

    suspend fun fetchContestInfo(item: ListItem<*>): ContestInfo? =
        RpcPreviewProxy.fetchComposite(item.wallpaperType(), item.id())
}
