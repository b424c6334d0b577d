package com.cf.balalaper.modules.previewlist.fetchers

import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import java.io.Serializable

/** Fetches the whole list a preview shows (task lists), replacing the items it was opened with. */
interface ListDataFetcher : Serializable {
    suspend fun fetch(): List<ListItem<*>>
}
