/*
 * DiffUtil callback comparing two lists of Base3DData. Item identity uses equals; content uses the
 * id for items whose contentType is 0 on both sides and equals otherwise.
 */
package com.cf.balalaper.modules.wp3d.detaillist

import androidx.recyclerview.widget.DiffUtil
import com.cf.balalaper.modules.wp3d.bean.Base3DData
import com.cf.balalaper.modules.wp3d.bean.Wp3DItemData

class DetailListItemDiff(
    private val oldList: List<Base3DData?>,
    private val newList: List<Base3DData?>
) : DiffUtil.Callback() {
    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        // A null on either side always counts as changed content.
        if (oldItem == null || newItem == null) return false

        // Example: two items of type 0 with equal id have the same content even if other fields
        // differ. A type-0 item compared with a type-2 item falls back to equals.
        return if (oldItem.contentType == newItem.contentType && oldItem.contentType == 0) {
            (oldItem as Wp3DItemData).id == (newItem as Wp3DItemData).id
        } else {
            oldItem == newItem
        }
    }
}
