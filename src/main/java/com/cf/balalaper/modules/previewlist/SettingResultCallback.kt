/*
 * Download listener for the setting flow. On success it scans the file into the media store, then
 * either shows the lock dialog or applies the chosen setting, and reports the download. On error
 * it reports the setting type with the extra.
 */
package com.cf.balalaper.modules.previewlist

import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import com.cf.balalaper.common.ui.dialog.SettingType
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.previewlist.download.EmptyRemoteDownloadListener
import com.cf.balalaper.utils.DeviceUtils
import com.cf.cfflutterplugin.cf_flutter_plugin.util.MediaScanner

class SettingResultCallback(
    private val item: ListItem<*>,
    private val isLocked: Boolean,
    private val pair: Pair<SettingType, String?>,
    private val viewModel: PreviewViewModel
) : EmptyRemoteDownloadListener() {
    override fun onSuccess(filePath: String, extra: String?) {
        MediaScanner.scanFile(
            DeviceUtils.getContext(),
            filePath
        ) //扫描新下载的文件使文件在系统相册中立刻可见
        // Only a free item (priceType 0) with locker supported and SETTING_LOCKER chosen gets
        // showTextLockDialog; every other case runs launchSettingCoroutine.
        if (item.priceType() == 0) {
            if (isLocked && pair.first === SettingType.SETTING_LOCKER) viewModel.showTextLockDialog()
            else viewModel.launchSettingCoroutine(
                pair.first,
                filePath,
                item
            )
        } else viewModel.launchSettingCoroutine(
            pair.first,
            filePath,
            item
        )
        // Runs after either branch, so the download is reported even when only the lock dialog was
        // shown.
        viewModel.viewModelScope.launch { reportDownloadSuccess(item) }
    }

    override fun onError(filePath: String, extra: String?) {
        viewModel.reportSettingType(pair.first, item, extra)
    }

}
