/*
 * Picks one check for a list item: AdWpExecSettingCheck when the item's isAd() is true, otherwise
 * SettingCheckAdvanced, with a new instance built on every call.
 */
package com.cf.balalaper.modules.previewlist.setting_check.factory

import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.previewlist.setting_check.AdWpExecSettingCheck
import com.cf.balalaper.modules.previewlist.setting_check.SettingCheck2
import com.cf.balalaper.modules.previewlist.setting_check.SettingCheckAdvanced

class CheckerFactory {
    companion object {
        fun create(params: ListItem<*>): SettingCheck2 {
            return if (params.isAd()) AdWpExecSettingCheck() else SettingCheckAdvanced()
        }
    }
}
