/*
 * Gates an ad-marked item behind a pay-with-ad dialog and reports successful unlocks. check
 * returns NEXT for non-ad items and PASSED when the id matches the last unlocked one. Otherwise it
 * suspends until the dialog answers, and returns FAILED on refusal.
 */
package com.cf.balalaper.modules.previewlist.setting_check

import android.app.Activity
import com.cf.balalaper.common.rpc.proxies.RpcPreviewProxy
import com.cf.balalaper.common.rpc.proxies.Wp3dProxy
import com.cf.balalaper.common.ui.dialog.PayWithAdDialog
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.popup.ToggleListener
import com.cf.balalaper.modules.previewlist.data.PreviewSource
import com.cf.balalaper.modules.previewlist.setting_check.contas.SettingCheckStep
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 广告扣费检测
 */
class AdPayCheck : SettingCheck() {


    /**
     * 记录上次的 itemCount, 防止重复扣费
     */
    companion object {
        /**
         * Holds the id of the last unlocked item, not a count. It is shared by all instances and
         * overwritten by each unlock.
         */
        private var lastItemCount = 0

        /**
         * 统计
         */
        fun reportSuccess(item: ListItem<*>) {
            GlobalScope.launch {
                val itemType = item.wallpaperType()
                // Types 5 and 6 report through Wp3dProxy, and every other type reports through
                // RpcPreviewProxy along with its type.
                if (itemType == 5 || itemType == 6) {
                    Wp3dProxy.reportWp3dPay(item.id())
                } else {
                    RpcPreviewProxy.reportWatchAdSuccess(item.id(), item.wallpaperType())
                }
            }
        }
    }

    override suspend fun check(
        adapter: ListItem<*>,
        activity: Activity,
        source: PreviewSource?
    ): SettingCheckStep {
        // 不是广告，直接放行
        if (!adapter.isAd()) return SettingCheckStep.NEXT

        // 已经解锁过，也不需要再次扣费
        if (lastItemCount == adapter.id()) return SettingCheckStep.PASSED

        // 显示支付弹窗
        var result = false
        // The dialog runs on the main scope while this coroutine waits on def, which the listener
        // completes after storing result.
        val def = Job()
        MainScope().launch {
            PayWithAdDialog(activity, adapter, object : ToggleListener {
                override fun onResult(value: Boolean) {
                    result = value
                    def.complete()
                }
            }, source).show()
        }
        def.join()

        if (!result) return SettingCheckStep.FAILED
        recordWatchedAd()

        // 检测通过，上报
        if (isPassedSuspend()) {
            reportSuccess(adapter)
        }

        // A later check of the same id returns PASSED without showing the dialog again.
        lastItemCount = adapter.id()
        return SettingCheckStep.PASSED
    }
}
