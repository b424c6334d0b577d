/*
 * Applies a static wallpaper to the lock or home screen, or only confirms a download, and reports
 * the outcome through the view model. Download toasts and reports with no RPC; lock and desk each
 * call their own proxy method, with no sound step.
 */
package com.cf.balalaper.modules.previewlist

import com.cf.balalaper.common.rpc.proxies.RpcPreviewProxy
import com.cf.balalaper.common.ui.dialog.SettingType
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.previewlist.data.SettingWpResult
import kotlinx.coroutines.CoroutineScope

internal class HandleSettingStaticWpLambda(
    private val type: SettingType,
    private val path: String,
    private val item: ListItem<*>,
    private val viewModel: PreviewViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Event codes: 6 = home screen, 7 = lock screen, 8 = download
        val event: Int
        val result: SettingWpResult
        when (type) {
            SettingType.SETTING_DOWNLOAD -> {
                viewModel.showSuccessToast(true, item)
                viewModel.reportAction(item, 8, "0")
                return
            }

            SettingType.SETTING_LOCKER -> {
                // A null reply becomes SettingWpResult(null) so the shared checks below still run.
                result = RpcPreviewProxy.setStaticWpToLocker(path, item.priceType() == 0) ?: SettingWpResult(null)
                event = 7
            }

            SettingType.SETTING_DESK -> {
                result = RpcPreviewProxy.setStaticWpToHome(path, item.priceType() == 0) ?: SettingWpResult(null)
                event = 6
            }

            else -> return
        }
        // Success and fail are checked separately, so a result that is neither gets no toast and
        // reports "0".
        if (result.success()) {
            viewModel.showSuccessToast(false, item)
        }
        viewModel.reportAction(item, event, if (result.fail()) result.errMsg() else "0")
    }
}
