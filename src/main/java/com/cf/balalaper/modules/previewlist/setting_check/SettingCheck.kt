package com.cf.balalaper.modules.previewlist.setting_check

import android.app.Activity
import com.cf.balalaper.common.prefs.PrefsStore
import com.cf.balalaper.common.rpc.proxies.AccountManagerProxy
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.previewlist.data.PreviewSource
import com.cf.balalaper.modules.previewlist.setting_check.contas.SettingCheckStep

/**
 * Base of the checks: a check that needs no source overrides the two-argument form.
 * isPassedSuspend is the login state, needCheck the VIP state, both asked of the account.
 */
abstract class SettingCheck : SettingCheck2 {
    open suspend fun check(item: ListItem<*>, activity: Activity): SettingCheckStep = SettingCheckStep.NEXT

    override suspend fun check(item: ListItem<*>, activity: Activity, source: PreviewSource?): SettingCheckStep =
        check(item, activity)

    protected suspend fun isPassedSuspend(): Boolean = AccountManagerProxy.isLogin()

    protected suspend fun needCheck(): Boolean = AccountManagerProxy.isVip()

    /** Whether a reward ad that unlocks an item was ever watched through here: only then is the server asked. */
    protected fun hasWatchedAd(): Boolean = PrefsStore.getBoolean(KEY_WATCHED_AD, false)

    protected fun recordWatchedAd() = PrefsStore.putBoolean(KEY_WATCHED_AD, true)

    private companion object {
        const val KEY_WATCHED_AD = "pay_with_ad_watched"
    }
}
