/*
 * Adapts a LiveWallpaper bean to the ListItem interface so lists can handle live wallpapers like
 * other items. Each getter reads the bean directly, and setContestInfo writes into that same bean
 * object, so every holder of the bean sees the new contest info.
 */
package com.cf.balalaper.modules.common.list_data_adapter

import android.util.SizeF
import com.cf.balalaper.modules.common.beans.ContestInfo
import com.cf.balalaper.modules.common.beans.WallpaperTag
import com.cf.balalaper.modules.common.beans.livewp.LiveWallpaper
import com.cf.balalaper.utils.CommonUtils

class LiveWallpaperItem(originData: LiveWallpaper) : BaseListItem<LiveWallpaper>(originData) {
    override fun setContestInfo(info: ContestInfo) {
        data.contest_info = info
    }

    /**
     * Parses the bean's mobile resolution with CommonUtils; a null or empty value falls back to
     * the base 0×0 size.
     */
    override fun size(): SizeF {
        val resolution = data.mobile_resolution
        if (resolution.isNullOrEmpty()) return super.size()
        return CommonUtils.parseResolution(resolution)
    }

    override fun isLive() = true

    /**
     * The small and the large image URL both return the same preview JPEG.
     */
    override fun smallImageUrl(): String {
        return data.mobile_preview_jpg
    }

    override fun largeImageUrl(): String {
        return data.mobile_preview_jpg
    }

    override fun id(): Int {
        return data.wallpaper_id
    }

    override fun name(): String {
        return data.wname
    }

    /**
     * Fixed at 3, the type BaseListItem treats as live; equality also compares it, so a live item
     * and a static item with the same id never compare equal.
     */
    override fun wallpaperType(): Int {
        return 3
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

    override fun tags(): List<WallpaperTag> {
        return data.tag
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
