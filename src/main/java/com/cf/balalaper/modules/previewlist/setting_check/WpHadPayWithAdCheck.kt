/*
 * Passes priceType 2 items that were already unlocked by an ad, once a proxy confirms it. Every
 * other outcome returns NEXT so that later checks decide.
 */
package com.cf.balalaper.modules.previewlist.setting_check

import android.app.Activity
import com.cf.balalaper.common.rpc.proxies.RpcPreviewProxy
import com.cf.balalaper.common.rpc.proxies.Wp3dProxy
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.previewlist.setting_check.contas.SettingCheckStep

class WpHadPayWithAdCheck : SettingCheck() {
    override suspend fun check(item: ListItem<*>, activity: Activity): SettingCheckStep {

        if (item.priceType() != 2) return SettingCheckStep.NEXT

        // Without a cached ad watch, no remote call is made.
        val withAdCache = hasWatchedAd()
        if (!withAdCache) {
            return SettingCheckStep.NEXT
        }
        val previewType = item.wallpaperType()
        // Wallpaper types 5 and 6 are verified through Wp3dProxy. Other types go to the preview
        // proxy along with their type.
        val result = if (previewType == 5 || previewType == 6) {
            Wp3dProxy.checkWp3dHasPay(item.id())
        } else {
            RpcPreviewProxy.checkWpHasPayWithAd(item.id(), item.wallpaperType())
        }
        return if (result == true) {
            SettingCheckStep.PASSED
        } else {
            return SettingCheckStep.NEXT
        }
    }
}
