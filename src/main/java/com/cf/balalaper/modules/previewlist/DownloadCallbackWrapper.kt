/*
 * Wraps an optional download callback so each event reaches the delegate first and then drives the
 * view model's loading dialog: progress shows it and sets the value, success closes it and reports
 * the download, and error shows a toast and closes it.
 */
package com.cf.balalaper.modules.previewlist

import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.previewlist.download.DownloadCallback
import com.cf.balalaper.utils.ToastUtils

/**
 * Download callback wrapper that delegates to an optional inner callback and handles
 * progress, success, and error states.
 *
 * 下载回调包装器，委托给可选的内部回调，并处理进度、成功和错误状态。
 */
class DownloadCallbackWrapper internal constructor(
    private val delegate: DownloadCallback?,
    private val vm: PreviewViewModel,
    private val item: ListItem<*>,
) : DownloadCallback {

    override fun onProgress(filePath: String, progress: Int) {
        delegate?.onProgress(filePath, progress)
        vm.showLoadingDialog()
        // loadingDialog is read with ?., so if it is still null after showLoadingDialog, the
        // progress value is dropped.
        vm.loadingDialog?.setProgress(progress)
    }

    override fun onSuccess(filePath: String, extra: String?) {
        delegate?.onSuccess(filePath, extra)
        vm.dismissLoadingDialog()
        vm.getActionReporter().onStartDownload(item, extra)
    }

    override fun onError(filePath: String, extra: String?) {
        delegate?.onError(filePath, extra)
        ToastUtils.show("网络异常，请稍后再试 (:τ」∠)")
        vm.dismissLoadingDialog()
    }
}
