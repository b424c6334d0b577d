/*
 * Supplies detail items by parsing the stored list string with Wp3DListData.fromString on each
 * loadItems call; a null parse or missing item list yields an empty list.
 */
package com.cf.balalaper.modules.wp3d.detaillist

import com.cf.balalaper.modules.wp3d.bean.Base3DData
import com.cf.balalaper.modules.wp3d.bean.Wp3DItemData
import com.cf.balalaper.modules.wp3d.bean.Wp3DListData
import com.cf.balalaper.modules.wp3d.detaillist.base.BaseDetailList

class ParsedDetailListLoader(private val list: String) : BaseDetailList() {

    override fun loadItems(): ArrayList<Base3DData> {
        val result = arrayListOf<Base3DData>()
        val parsed = Wp3DListData.fromString(list)
        parsed?.wp3DItemData?.forEach { item: Wp3DItemData ->
            result.add(item)
        }
        return result
    }
}
