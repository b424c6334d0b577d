package com.cf.balalaper.modules.theme.data

import com.cf.balalaper.modules.common.list_data_adapter.BaseListItem2

class DetailListItem(originData : Detail) : BaseListItem2<Detail>(originData) {

    override fun getId2(): Int {
        return getOriginData().id
    }

    override fun getItemType(): Int {
        // Every detail row uses the same fixed view type, 6.
        return 6
    }

    override fun getPtype2(): Int {
        return getOriginData().ptype
    }

    override fun getPrice2(): Int {
        return getOriginData().price
    }

    override fun getAuthorUid(): Int? {
        // A missing author gives uid 0, so this never returns null despite the nullable type.
        return getOriginData().author?.uid ?: 0
    }

    override fun getPreviewImg2(): String? {
        return getOriginData().previewImg
    }

    companion object
}
