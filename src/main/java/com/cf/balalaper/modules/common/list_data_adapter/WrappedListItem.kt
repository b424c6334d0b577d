/*
 * Forwards every ListItem call to another ListItem, so a subclass can change one behaviour and
 * keep the rest unchanged. Only isAd adds logic of its own; everything else, including equality
 * and hashing, is the wrapped item's answer.
 */
package com.cf.balalaper.modules.common.list_data_adapter

import android.util.SizeF
import com.cf.balalaper.modules.ad.HwAdShowManager
import com.cf.balalaper.modules.common.beans.ContestInfo
import com.cf.balalaper.modules.common.beans.WallpaperTag

/**
 * 封装listitem item
 */
open class WrappedListItem<T>(private var origin: ListItem<T>) : ListItem<T> {

    override fun itemType(): ItemType {
        return origin.itemType()
    }

    override fun setContestInfo(info: ContestInfo) {
        origin.setContestInfo(info)
    }

    override fun item(): T {
        return origin.item()
    }

    override fun isPlaceholder(): Boolean {
        return origin.isPlaceholder()
    }

    /**
     * Equality is the wrapped item's, so whether a wrapper equals a bare item or another wrapper
     * depends only on how the wrapped item compares them; for BaseListItem that means the six
     * fields, which this class forwards.
     */
    override fun equals(other: Any?): Boolean {
        return origin.equals(other)
    }

    /**
     * Checks shouldShowAd again on top of the wrapped item's answer, so ads stay hidden whenever
     * that flag is off, whatever kind of ListItem is wrapped.
     */
    override fun isAd(): Boolean {
        return origin.isAd() && HwAdShowManager.shouldShowAd()
    }

    override fun size(): SizeF {
        return origin.size()
    }

    override fun isLive(): Boolean {
        return origin.isLive()
    }

    /**
     * Uses the wrapped item's hash so it stays consistent with the delegated equals.
     */
    override fun hashCode(): Int {
        return origin.hashCode()
    }

    override fun smallImageUrl(): String {
        return origin.smallImageUrl()
    }

    override fun largeImageUrl(): String {
        return origin.largeImageUrl()
    }

    override fun id(): Int {
        return origin.id()
    }

    override fun name(): String {
        return origin.name()
    }

    override fun wallpaperType(): Int {
        return origin.wallpaperType()
    }

    override fun price(): Int {
        return origin.price()
    }

    override fun priceType(): Int {
        return origin.priceType()
    }

    override fun authorImage(): String {
        return origin.authorImage()
    }

    override fun author(): String {
        return origin.author()
    }

    override fun likes(): Int {
        return origin.likes()
    }

    override fun tags(): List<WallpaperTag> {
        return origin.tags()
    }

    override fun contestInfo(): ContestInfo? {
        return origin.contestInfo()
    }

    override fun cpack(): String {
        return origin.cpack()
    }

    override fun isContainPhoneAndPC(): Boolean {
        return origin.isContainPhoneAndPC()
    }

    override fun cid(): Int {
        return origin.cid()
    }

    override fun cname(): String {
        return origin.cname()
    }

    override fun sData(): String {
        return origin.sData()
    }

    override fun authorUid(): Int? {
        return origin.authorUid()
    }


}
