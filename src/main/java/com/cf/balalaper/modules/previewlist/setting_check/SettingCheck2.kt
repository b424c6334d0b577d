package com.cf.balalaper.modules.previewlist.setting_check

import android.app.Activity
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.previewlist.data.PreviewSource
import com.cf.balalaper.modules.previewlist.setting_check.contas.SettingCheckStep

/** One step of the unlock chain run before a wallpaper is set or downloaded. */
interface SettingCheck2 {
    suspend fun check(item: ListItem<*>, activity: Activity, source: PreviewSource?): SettingCheckStep
}
