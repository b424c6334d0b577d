package com.cf.balalaper.modules.previewlist.detail

import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.previewlist.detailfetcher.DetailFetcher

/** The detail source handed in with the preview's params. */
class ParamsDetailFetcher(private val fetcher: DetailFetcher) : BaseDetailFetcher() {
    override suspend fun get(wpListItem: ListItem<*>): ListItem<*>? = fetcher.get(wpListItem)
}
