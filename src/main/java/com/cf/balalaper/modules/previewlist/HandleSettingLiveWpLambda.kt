/*
 * Applies a live wallpaper to the lock or home screen, or only confirms a download, and reports
 * the outcome through the view model. Lock and desk first wait for the sound choice, pass it as a
 * "true" or "false" string to setLiveWp, toast on success and report their event with the error
 * message on failure.
 */
package com.cf.balalaper.modules.previewlist

import com.cf.balalaper.modules.previewlist.data.SettingWpResult
import com.cf.balalaper.common.rpc.proxies.RpcPreviewProxy
import com.cf.balalaper.common.ui.dialog.SettingType
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import kotlinx.coroutines.CoroutineScope

internal class HandleSettingLiveWpLambda(
    private val type: SettingType,
    private val viewModel: PreviewViewModel,
    private val item: ListItem<*>,
    private val path: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Event codes: 6 = home screen, 7 = lock screen, 8 = download
        val event: Int
        val success: Boolean
        when (type) {
            SettingType.SETTING_DOWNLOAD -> {
                viewModel.showSuccessToast(true, item)
                viewModel.reportAction(item, 8, "0")
                return
            }

            SettingType.SETTING_LOCKER -> {
                event = 7
                success = viewModel.waitPickSound(item)
            }

            SettingType.SETTING_DESK -> {
                event = 6
                success = viewModel.waitPickSound(item)
            }

            else -> return
        }
        val soundParam = if (success) "true" else "false"
        // A null reply becomes SettingWpResult(null) so the checks below still run; the flag is
        // true only when priceType is 0.
        val result = RpcPreviewProxy.setLiveWp(path, soundParam, item.priceType() == 0) ?: SettingWpResult(null)
        if (result.success()) {
            viewModel.showSuccessToast(false, item)
        }
        viewModel.reportAction(item, event, if (result.fail()) result.errMsg() else "0")
    }
}
