package com.cf.balalaper.modules.common.list_data_adapter

import com.cf.balalaper.modules.common.beans.staticwp.SimpleStaticWallpaper

/**
 * Only id and type come from the bean; every other field uses BaseSimpleListItem.
 */
class SimpleStaticWallpaperItem(originData: SimpleStaticWallpaper) : BaseSimpleListItem<SimpleStaticWallpaper>(originData) {
    override fun id(): Int {
        return data.wid
    }

    override fun wallpaperType(): Int {
        return data.wtype
    }
}
