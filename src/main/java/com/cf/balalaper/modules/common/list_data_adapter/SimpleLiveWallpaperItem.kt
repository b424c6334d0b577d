package com.cf.balalaper.modules.common.list_data_adapter

import com.cf.balalaper.modules.common.beans.livewp.SimpleLiveWallpaper

/**
 * Only id and type come from the bean; every other field uses BaseSimpleListItem.
 */
class SimpleLiveWallpaperItem(originData: SimpleLiveWallpaper) : BaseSimpleListItem<SimpleLiveWallpaper>(originData) {
    override fun id(): Int {
        return data.wid
    }

    override fun wallpaperType(): Int {
        return data.wtype
    }
}
