/*
 * Compares 3D wallpaper items as equal in content when their ids match. Both entries are cast to
 * Wp3DItemData, so any other CommonPaperData type throws ClassCastException.
 */
package com.cf.balalaper.modules.wp3d.homelist

import com.cf.balalaper.modules.common.adapter.PaperDiffCallback
import com.cf.balalaper.modules.common.beans.CommonPaperData
import com.cf.balalaper.modules.wp3d.bean.Wp3DItemData

class Wp3DItemDiffCallback(
    oldList: List<CommonPaperData>,
    newList: List<CommonPaperData>,
) : PaperDiffCallback(oldList, newList) {
    override fun areDefaultContentsTheSame(oldData: CommonPaperData, newData: CommonPaperData): Boolean {
        val oldItem = oldData as Wp3DItemData
        val newItem = newData as Wp3DItemData
        return oldItem.id == newItem.id
    }
}
