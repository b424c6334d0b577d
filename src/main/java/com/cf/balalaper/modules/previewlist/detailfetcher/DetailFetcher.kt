package com.cf.balalaper.modules.previewlist.detailfetcher

import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import java.io.Serializable

/** Gives the full item behind a list entry before the preview shows it; null when there is none. */
interface DetailFetcher : Serializable {
    suspend fun get(wpListItem: ListItem<*>): ListItem<*>?
}
