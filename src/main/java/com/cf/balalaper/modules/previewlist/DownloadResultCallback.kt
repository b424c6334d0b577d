/*
 * Download listener for a preview item. On success it scans the file into the media store, shows a
 * success toast, reports the download in viewModelScope and reports action 8 with "0". On error it
 * reports action 8 with the listener's extra.
 */
package com.cf.balalaper.modules.previewlist

import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.previewlist.download.EmptyRemoteDownloadListener
import com.cf.balalaper.utils.DeviceUtils
import com.cf.cfflutterplugin.cf_flutter_plugin.util.MediaScanner

class DownloadResultCallback(
    private val viewModel: PreviewViewModel,
    private val item: ListItem<*>
) : EmptyRemoteDownloadListener() {
    override fun onSuccess(filePath: String, extra: String?) {
        MediaScanner.scanFile(
            DeviceUtils.getContext(),
            filePath
        ) //扫描新下载的文件使文件在系统相册中立刻可见
        viewModel.showSuccessToast(true, item)
        // onSuccess is not a suspend function, so the suspend report is started in viewModelScope
        // and is cancelled with that scope.
        viewModel.viewModelScope.launch { reportDownloadSuccess(item) }
        viewModel.reportAction(item, 8, "0")
    }

    override fun onError(filePath: String, extra: String?) {
        viewModel.reportAction(item, 8, extra)
    }
}
