package com.cf.balalaper.modules.common.list_data_adapter

import com.cf.balalaper.modules.common.beans.ContestInfo
import com.cf.balalaper.modules.common.beans.WallpaperTag

/** An entry known only by id and type until the preview fetches its details: the rest stays empty. */
abstract class BaseSimpleListItem<T>(originData: T) : BaseListItem<T>(originData) {
    private var contestInfo = ContestInfo()
    fun getOriginData(): T = data
    override fun setContestInfo(info: ContestInfo) { contestInfo = info }
    override fun smallImageUrl() = ""
    override fun largeImageUrl() = ""
    override fun name() = ""
    override fun price() = 0
    override fun priceType() = 0
    override fun authorImage() = ""
    override fun author() = ""
    override fun likes() = 0
    override fun tags(): List<WallpaperTag> = emptyList()
    override fun contestInfo() = contestInfo
    override fun cpack() = ""
    override fun isContainPhoneAndPC() = false
    override fun cid() = 0
    override fun cname() = ""
    override fun sData() = ""
    override fun authorUid(): Int? = null
}
