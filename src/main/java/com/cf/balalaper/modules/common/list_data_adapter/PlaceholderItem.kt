package com.cf.balalaper.modules.common.list_data_adapter

/** A slot of the preview list for a feed ad or VIP promotion slide: it carries no wallpaper. */
class PlaceholderItem : BaseSimpleListItem<Unit>(Unit) {
    override fun itemType() = ItemType.FEED_AD
    override fun isPlaceholder() = true
    override fun id() = 0
    override fun wallpaperType() = 0
}
