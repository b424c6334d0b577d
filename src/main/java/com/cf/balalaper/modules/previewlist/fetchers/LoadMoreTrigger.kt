package com.cf.balalaper.modules.previewlist.fetchers

import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import java.io.Serializable

/** The list a preview was opened from: the preview asks it for a fresh first page or the next page. */
interface LoadMoreTrigger : Serializable {
    fun refresh(callback: PreviewLoadCallback?)
    fun loadMore(callback: PreviewLoadCallback?)
}

interface PreviewLoadCallback {
    fun onLoadSuccess(list: List<ListItem<*>>?, hasMore: Boolean)
    fun onLoadFail(code: Int?, msg: String?)
}
