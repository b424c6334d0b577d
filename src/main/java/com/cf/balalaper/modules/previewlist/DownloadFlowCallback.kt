/*
 * Finishes a wallpaper download: on success it registers the file with the media scanner, hands
 * the path to the caller and reports the download; on error it reports the failure with the
 * setting type.
 */
package com.cf.balalaper.modules.previewlist

import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import com.cf.balalaper.common.ui.dialog.SettingType
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.previewlist.download.EmptyRemoteDownloadListener
import com.cf.balalaper.utils.DeviceUtils
import com.cf.cfflutterplugin.cf_flutter_plugin.util.MediaScanner

/**
 * Download flow callback that handles success and error in the download flow.
 *
 * 下载流程回调，处理下载流程中的成功和错误。
 */
class DownloadFlowCallback(
    private val callback: (String) -> Unit,
    private val vm: PreviewViewModel,
    private val item: ListItem<*>,
    private val type: SettingType,
) : EmptyRemoteDownloadListener() {
    override fun onSuccess(filePath: String, extra: String?) {
        MediaScanner.scanFile(DeviceUtils.getContext(), filePath)
        callback(filePath)
        // Launched in viewModelScope, so the report runs after callback returns and is cancelled
        // with the view model.
        vm.viewModelScope.launch { reportDownloadSuccess(item) }
    }

    override fun onError(filePath: String, extra: String?) {
        vm.reportSettingType(type, item, extra)
    }
}
