package com.cf.balalaper.modules.common.list_data_adapter

import android.util.SizeF
import com.cf.balalaper.modules.common.beans.ContestInfo
import com.cf.balalaper.modules.common.beans.WallpaperTag

/** One entry of a wallpaper list as the preview and the reports read it, whatever bean is behind. */
interface ListItem<T> {
    fun itemType(): ItemType
    fun setContestInfo(info: ContestInfo)
    fun item(): T
    fun isPlaceholder(): Boolean
    fun isAd(): Boolean
    fun size(): SizeF
    fun isLive(): Boolean
    fun smallImageUrl(): String
    fun largeImageUrl(): String
    fun id(): Int
    fun name(): String
    fun wallpaperType(): Int
    fun price(): Int
    fun priceType(): Int
    fun authorImage(): String
    fun author(): String
    fun likes(): Int
    fun tags(): List<WallpaperTag>
    fun contestInfo(): ContestInfo?
    fun cpack(): String
    fun isContainPhoneAndPC(): Boolean
    fun cid(): Int
    fun cname(): String
    fun sData(): String
    fun authorUid(): Int?
}
