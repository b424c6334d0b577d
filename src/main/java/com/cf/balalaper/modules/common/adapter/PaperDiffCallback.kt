package com.cf.balalaper.modules.common.adapter

import androidx.recyclerview.widget.DiffUtil
import com.cf.balalaper.modules.common.beans.CommonPaperData

/** Diff of two paper lists: same item when equal; same content when the types agree and, for wallpapers (type 0), the subclass says so. */
abstract class PaperDiffCallback(
    private val oldList: List<CommonPaperData>,
    private val newList: List<CommonPaperData>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldList.size
    override fun getNewListSize(): Int = newList.size
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition] == newList[newItemPosition]

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        if (oldItem.contentType != newItem.contentType) return false
        return oldItem.contentType != 0 || areDefaultContentsTheSame(oldItem, newItem)
    }

    abstract fun areDefaultContentsTheSame(oldItem: CommonPaperData, newItem: CommonPaperData): Boolean
}
