/*
 * Handles a tap on the setting action. It waits for the user's pick, checks the item and requests
 * storage permission when needed. It then starts the dialog preload and the download, whose result
 * goes to SettingResultCallback.
 */
package com.cf.balalaper.modules.previewlist

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.viewModelScope
import com.cf.balalaper.common.ui.dialog.SettingType
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.utils.ToastUtils
import com.cmcm.cfwallpaper.R
import kotlinx.coroutines.launch

class OnClickSettingLambda(private val viewModel: PreviewViewModel, private val activity: AppCompatActivity, private val item: ListItem<*>) {
    suspend operator fun invoke() {
        if (viewModel.destroyed) return
        val pair = viewModel.waitPickOperating(activity, item)
        if (!viewModel.verifyDownloadLast(item) ) return
        val isLocked = viewModel.isLockerSettingSupported()
        // Permission is needed for SETTING_DOWNLOAD, and also for SETTING_LOCKER on a priceType 0
        // item when the locker setting is supported.
        var isNeedPermission: Boolean = (pair.first == SettingType.SETTING_DOWNLOAD)
        if (item.priceType() == 0 && isLocked && pair.first == SettingType.SETTING_LOCKER) {//锁屏 isNeedPermission = true
            isNeedPermission = true
        }
        // If permission is denied, the failure toast is shown and no download starts.
        if (isNeedPermission && !viewModel.requestStoragePermission()) {
            ToastUtils.show(R.string.download_fail_tip)
            return
        }
        // Launched rather than awaited, so the download call does not wait for the preload.
        viewModel.viewModelScope.launch {
            ShowSettingDialogLambda(viewModel)()
        }

        //设置
        viewModel.downloadWallpaperFile(
            item,
            pair.second,
            SettingResultCallback(item, isLocked, pair, viewModel),
            !isNeedPermission
        )
    }

}
