/*
 * Picks a quality label for the item and starts a file download whose result goes through a
 * DownloadFlowCallback tagged SETTING_DOWNLOAD.
 */
package com.cf.balalaper.modules.previewlist

import com.cf.balalaper.common.ui.dialog.SettingType
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.setting.QualitySourceSearchImpl

/**
 * Downloads the item's wallpaper in the chosen quality once the download is allowed.
 */
internal suspend fun PreviewViewModel.downloadWallpaperCoroutine(
    item: ListItem<*>,
    callback: (String) -> Unit,
) {
    // Returns early without calling the callback when the view model is destroyed, the download
    // check fails, or the quality label is empty.
    if (destroyed) return
    if (!verifyDownloadLast(item)) return
    val quality = QualitySourceSearchImpl(
        item.item(),
        item.isLive(),
        item.size()
    ).getLabel()
    val settingType: SettingType = SettingType.SETTING_DOWNLOAD
    if (quality.isEmpty()) return
    downloadWallpaperFile(
        item,
        quality,
        DownloadFlowCallback(callback, this, item, settingType),
        true,
    )
}
