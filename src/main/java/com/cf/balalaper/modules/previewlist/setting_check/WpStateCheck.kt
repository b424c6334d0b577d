/*
 * Checks whether the item was already bought. It returns PASSED on a confirmed purchase, FAILED
 * when the remote query throws, and NEXT otherwise.
 */
package com.cf.balalaper.modules.previewlist.setting_check

import android.app.Activity
import com.cf.balalaper.common.rpc.proxies.RpcPreviewProxy
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.previewlist.setting_check.contas.SettingCheckStep

class WpStateCheck : SettingCheck() {
    override suspend fun check(
        item: ListItem<*>,
        activity: Activity
    ): SettingCheckStep {
        // priceType 2 items are left to other checks, as is wallpaper type 5 below, with no remote
        // call.
        if (item.priceType() == 2) {
            return SettingCheckStep.NEXT
        }
        val result: Boolean?
        try {
            if (item.wallpaperType() == 5) {
                return SettingCheckStep.NEXT
            }
            result = RpcPreviewProxy.checkWpHasBuy(item.id(), item.wallpaperType())
        } catch (e: Exception) {
            return SettingCheckStep.FAILED
        }
        try {
            // A null result ends in NEXT, the same as false.
            if (result == true) {
                return SettingCheckStep.PASSED
            }
        } catch (e: Exception) {
            return SettingCheckStep.FAILED
        }
        return SettingCheckStep.NEXT
    }

}
