/*
 * Lets DiffUtil compare two ListItem lists using equals for both identity and contents, so an item
 * whose equals result changes is treated as a removal plus an insertion, not an in-place change.
 */
package com.cf.balalaper.modules.previewlist

import androidx.recyclerview.widget.DiffUtil
import com.cf.balalaper.modules.common.list_data_adapter.ListItem

class PreviewListDiffCallback(
    private val oldList: List<ListItem<*>>,
    private val newList: List<ListItem<*>>
) : DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        (oldList[oldItemPosition] == newList[newItemPosition])

    override fun getOldListSize(): Int = oldList.size
    override fun getNewListSize(): Int = newList.size
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition] ?: return false
        val new = newList[newItemPosition] ?: return false
        return old == new
    }
}
