/*
 * Wraps a list item with the network model that produced it and its paging state, so any item of a
 * recommended batch can request the batch that follows it.
 */
package com.cf.balalaper.modules.previewlist.recommend

import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.common.list_data_adapter.WrappedListItem

class RecommendItem<T>(originData: ListItem<T>, val recommendNetModel: RecommendNetModel) :
    WrappedListItem<T>(originData) {
    var prefetched: Boolean = false
    var cursor: String = "0"

    var hasMore: Boolean = true
    var nextCursor: String? = null

    private fun buildCacheKey(): String {
        return "${recommendNetModel.hashCode()}_cursor:${cursor}_nextCursor:${nextCursor}"
    }

    /**
     * Two items match when they share the same model hash code, cursor and next cursor.
     */
    fun isSameCursorAs(other: RecommendItem<*>): Boolean {
        return this.buildCacheKey() == other.buildCacheKey()
    }
}
