/*
 * Sends the item's download report through RpcPreviewProxy; DownloadFlowCallback launches this
 * after a successful download.
 */
package com.cf.balalaper.modules.previewlist

import com.cf.balalaper.common.rpc.proxies.RpcPreviewProxy
import com.cf.balalaper.modules.common.list_data_adapter.ListItem

/**
 * Coroutine-converted version of [PreviewViewModel.reportDownloadSuccess].
 *
 * 将 [PreviewViewModel.reportDownloadSuccess] 转换为协程的版本。
 */
internal suspend fun reportDownloadSuccess(item: ListItem<*>) {
    RpcPreviewProxy.reportDownload(item)
}
