/*
 * Lets the user's own wallpaper skip later checks: it returns PASSED when the item's author uid
 * equals the account uid, and NEXT otherwise.
 */
package com.cf.balalaper.modules.previewlist.setting_check

import android.app.Activity
import com.cf.balalaper.common.rpc.proxies.AccountManagerProxy
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.previewlist.setting_check.contas.SettingCheckStep

class WpAuthorIsSelfCheck : SettingCheck() {

    override suspend fun check(
        item: ListItem<*>,
        activity: Activity
    ): SettingCheckStep {
        return try {
            val wpUid = item.authorUid()
            val myUid = AccountManagerProxy.getUid()
            // A null author uid never matches, even when getUid also returns null.
            if (wpUid != null && wpUid == myUid) {
                //如果是我自己的wp，直接放过
                return SettingCheckStep.PASSED
            }
            SettingCheckStep.NEXT
        } catch (e: Exception) {
            SettingCheckStep.NEXT
        }
    }

}
