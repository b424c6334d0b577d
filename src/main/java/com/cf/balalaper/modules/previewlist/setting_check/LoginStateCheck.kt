/*
 * Returns NEXT when isPassedSuspend() holds. Otherwise it starts a login and returns FAILED at
 * once, without waiting for the login outcome.
 */
package com.cf.balalaper.modules.previewlist.setting_check

import android.app.Activity
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.login.LoginHelper
import com.cf.balalaper.modules.previewlist.setting_check.contas.SettingCheckStep

/**
 * 检测未通过时请求登录并拦截
 */
class LoginStateCheck : SettingCheck() {
    override suspend fun check(adapter: ListItem<*>, activity: Activity): SettingCheckStep {
        if (isPassedSuspend()) return SettingCheckStep.NEXT
        requestLogin()
        return SettingCheckStep.FAILED
    }

    private fun requestLogin() {
        // Uses the same from and dialog arguments as AdWpExecSettingCheck, but passes no callback.
        LoginHelper.launchLogin(10, true)
    }
}
