package com.cf.balalaper.modules.common.list_data_adapter

import com.cf.balalaper.modules.transparentwallpaper.bean.WallpaperEntry
import java.io.File

/**
 * Both image URLs are the entry's name (the local file's path), and its id is reported as the
 * wallpaper type. The item's name is that file's name up to its first dot.
 */
class SimpleTransparentWallpaperItem(originData: WallpaperEntry) : BaseSimpleListItem<WallpaperEntry>(originData) {
    override fun smallImageUrl(): String {
        return data.name
    }

    override fun largeImageUrl(): String {
        return data.name
    }

    override fun id(): Int = data.id

    override fun name(): String = File(data.name.orEmpty()).name.split(".")[0]

    override fun wallpaperType(): Int {
        return data.id
    }
}
