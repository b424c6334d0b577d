package com.cf.balalaper.modules.previewlist.setting_check

import android.app.Activity
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.previewlist.setting_check.contas.SettingCheckStep

/** Last check of a non-ad item once its unlock checks passed: the account must be logged in. */
class SettingCheckAdvanced : SettingCheck() {
    override suspend fun check(item: ListItem<*>, activity: Activity): SettingCheckStep =
        if (isPassedSuspend()) SettingCheckStep.PASSED else SettingCheckStep.FAILED
}
