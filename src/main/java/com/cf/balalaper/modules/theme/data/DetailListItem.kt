/*
 * Wraps a Detail as a simple list item, reading its id, price fields and preview image from the
 * wrapped data, and reports a fixed wallpaper type of 6.
 */
package com.cf.balalaper.modules.theme.data

import com.cf.balalaper.modules.common.list_data_adapter.BaseSimpleListItem

class DetailListItem(originData : Detail) : BaseSimpleListItem<Detail>(originData) {

    override fun id(): Int {
        return getOriginData().id
    }

    override fun wallpaperType(): Int {
        return 6
    }

    override fun priceType(): Int {
        return getOriginData().ptype
    }

    override fun price(): Int {
        return getOriginData().price
    }

    override fun authorUid(): Int? {
        // Falls back to 0 when there is no author, so this never actually returns null.
        return getOriginData().author?.uid ?: 0
    }

    override fun smallImageUrl(): String {
        return getOriginData().previewImg
    }

    companion object
}
