/*
 * Adapts a Wp3DItemData to the shared list-item contract by passing its price, id, price type,
 * author uid and preview image straight through.
 */
package com.cf.balalaper.modules.wp3d.presenter

import com.cf.balalaper.modules.common.list_data_adapter.BaseSimpleListItem
import com.cf.balalaper.modules.wp3d.bean.Wp3DItemData

class Wp3DListItem(originData: Wp3DItemData) : BaseSimpleListItem<Wp3DItemData>(originData) {

    override fun price(): Int = data.price
    override fun id(): Int = data.id
    override fun priceType(): Int = data.ptype
    override fun authorUid(): Int? = data.author.uid
    override fun smallImageUrl(): String = data.previewImg

    /**
     * Fixed for every item of this class, whatever its data holds.
     */
    override fun wallpaperType(): Int {
        return 5
    }

    companion object
}
