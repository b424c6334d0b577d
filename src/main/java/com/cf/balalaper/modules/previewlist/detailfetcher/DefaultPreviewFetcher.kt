package com.cf.balalaper.modules.previewlist.detailfetcher

import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.previewlist.detail.BaseDetailFetcher

/** For lists whose entries are already complete: the entry is its own detail. */
class DefaultPreviewFetcher : BaseDetailFetcher() {
    override suspend fun get(wpListItem: ListItem<*>): ListItem<*>? = wpListItem
}
