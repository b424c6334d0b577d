/*
 * Adapts a StaticWallpaper bean to ListItem, reading every field straight from the bean and
 * writing contest info back into it. Unlike live items, it keeps two image sizes and tolerates a
 * missing tag list.
 */
package com.cf.balalaper.modules.common.list_data_adapter

import android.util.SizeF
import com.cf.balalaper.modules.common.beans.ContestInfo
import com.cf.balalaper.modules.common.beans.WallpaperTag
import com.cf.balalaper.modules.common.beans.staticwp.StaticWallpaper
import com.cf.balalaper.utils.CommonUtils

class StaticWallpaperItem(originData: StaticWallpaper) : BaseListItem<StaticWallpaper>(originData) {
    override fun setContestInfo(info: ContestInfo) {
        data.contest_info = info
    }

    /**
     * A null or empty mobile resolution yields the base 0×0 size; otherwise CommonUtils parses it.
     */
    override fun size(): SizeF {
        val resolution = data.mobile_resolution
        if (resolution.isNullOrEmpty()) return super.size()
        return CommonUtils.parseResolution(resolution)
    }

    /**
     * The small image is the 640 file and the large image is the 1k file, so thumbnails and
     * previews load different files.
     */
    override fun smallImageUrl(): String {
        return data.mobile_file_640
    }

    override fun largeImageUrl(): String {
        return data.mobile_file_1k
    }

    override fun id(): Int {
        return data.id
    }

    override fun name(): String {
        return data.wname
    }

    /**
     * Fixed at 4, so the base isLive check (type 3) is false for static items.
     */
    override fun wallpaperType(): Int {
        return 4
    }

    override fun price(): Int {
        return data.price
    }

    override fun priceType(): Int {
        return data.ptype
    }

    override fun authorImage(): String {
        return data.author_img
    }

    override fun author(): String {
        return data.author
    }

    override fun likes(): Int {
        return data.mobile_likes
    }

    /**
     * A null tag list becomes an empty list, so callers can iterate without a null check.
     */
    override fun tags(): List<WallpaperTag> {
        return data.tags ?: listOf()
    }

    override fun contestInfo(): ContestInfo? {
        return data.contest_info
    }

    override fun cpack(): String {
        return data.cpack
    }

    override fun isContainPhoneAndPC(): Boolean {
        return data.isContainPhoneAndPC
    }

    override fun cid(): Int {
        return data.cid
    }

    override fun cname(): String {
        return data.cname
    }

    override fun sData(): String {
        return data.s_data
    }

    override fun authorUid(): Int? {
        return data.author_uid
    }
}
