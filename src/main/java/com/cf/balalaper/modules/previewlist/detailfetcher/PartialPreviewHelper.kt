package com.cf.balalaper.modules.previewlist.detailfetcher

import com.cf.balalaper.common.rpc.proxies.RpcPreviewProxy
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.previewlist.detail.BaseDetailFetcher

/** For lists that carry only ids (completeData false): the detail is asked of the server. */
class PartialPreviewHelper : BaseDetailFetcher() {
    override suspend fun get(wpListItem: ListItem<*>): ListItem<*>? =
        RpcPreviewProxy.fetchWpDetailWithId(wpListItem.id(), wpListItem.wallpaperType())
}
