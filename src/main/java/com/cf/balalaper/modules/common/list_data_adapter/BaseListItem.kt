/*
 * Gives list items a default shape: each is a wallpaper row, 0×0 in size and not a placeholder,
 * while subclasses supply the fields read from their bean. Equality and hashing use the same six
 * fields, so items that compare equal also hash equal.
 */
package com.cf.balalaper.modules.common.list_data_adapter

import android.util.SizeF
import com.cf.balalaper.modules.ad.HwAdShowManager

abstract class BaseListItem<T>(protected val data: T) : ListItem<T> {
    override fun itemType(): ItemType {
        return ItemType.WALLPAPER
    }

    override fun item(): T = data

    override fun isPlaceholder() = if (priceType() == 0) false else false

    override fun equals(other: Any?): Boolean {
        if (other !is ListItem<*>) return false

        return wallpaperType() == other.wallpaperType()
                && id() == other.id()
                && name() == other.name()
                && price() == other.price()
                && priceType() == other.priceType()
                && itemType() == other.itemType()
    }

    /**
     * An item counts as an ad only for price type 2, and only while HwAdShowManager allows ads.
     */
    override fun isAd() = (priceType() == 2) && HwAdShowManager.shouldShowAd()

    override fun size() = SizeF(0F, 0F)

    override fun isLive() = wallpaperType() == 3

    override fun hashCode(): Int {
        return wallpaperType() or id() or (name()?.hashCode() ?: 0) or
                price() or priceType() or itemType().hashCode()
    }
}
