/*
 * Passes the item when isPassedSuspend() holds. Otherwise it opens a login dialog, suspends until
 * the login callback fires, and reports the item through AdPayCheck.reportSuccess when login
 * succeeds.
 */
package com.cf.balalaper.modules.previewlist.setting_check

import android.app.Activity
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.login.LoginHelper
import com.cf.balalaper.modules.login.LoginListener
import com.cf.balalaper.modules.previewlist.setting_check.contas.SettingCheckStep
import kotlinx.coroutines.Job

class AdWpExecSettingCheck : SettingCheck() {

    override suspend fun check(adapter: ListItem<*>, activity: Activity): SettingCheckStep {
        // 解锁，直接放行
        if (isPassedSuspend()) return SettingCheckStep.PASSED

        var result = false
        val def = Job()
        // The listener stores the login result and completes def, so result is read only after the
        // callback.
        LoginHelper.launchLogin(from = 10, isDialog = true, callback = object : LoginListener {
            override fun onResult(login: Boolean) {
                result = login
                def.complete()
            }
        })
        def.join()

        // A false result returns FAILED without reporting.
        if (result) {
            // 上报扣费
            AdPayCheck.reportSuccess(adapter)
            return SettingCheckStep.PASSED
        }
        return SettingCheckStep.FAILED
    }
}
