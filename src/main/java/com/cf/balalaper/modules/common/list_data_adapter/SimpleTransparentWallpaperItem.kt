package com.cf.balalaper.modules.common.list_data_adapter

import com.cf.balalaper.modules.transparentwallpaper.bean.WallpaperEntry

/**
 * Both image URLs are the entry's name, and its id is reported as the wallpaper type.
 */
class SimpleTransparentWallpaperItem(originData: WallpaperEntry) : BaseListItem2<WallpaperEntry>(originData) {
    override fun smallImageUrl(): String {
        return data.name
    }

    override fun largeImageUrl(): String {
        return data.name
    }

    override fun id(): Int = data.id

    override fun wallpaperType(): Int {
        return data.id
    }
}
