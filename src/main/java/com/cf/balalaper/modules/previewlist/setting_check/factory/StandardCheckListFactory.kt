/*
 * Returns the standard check list for a list item: StandardAdCheckList's checks when isAd() is
 * true and StandardCheckList's otherwise, each built fresh on every call.
 */
package com.cf.balalaper.modules.previewlist.setting_check.factory

import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.previewlist.setting_check.SettingCheck2

/**
 * 创建 [SettingCheck2] 的工厂
 */
class StandardCheckListFactory {
    companion object {
        fun createCheckList(params: ListItem<*>): List<SettingCheck2> {
            return if (params.isAd()) {
                StandardAdCheckList().createChecks()
            } else {
                StandardCheckList().createChecks()
            }
        }
    }
}
