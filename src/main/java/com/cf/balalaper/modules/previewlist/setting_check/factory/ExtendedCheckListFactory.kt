/*
 * Builds the check list for a list item by branching on isAd(): ExtendedAdCheckList for ad items,
 * ExtendedCheckList otherwise, with a fresh list object created on each call.
 */
package com.cf.balalaper.modules.previewlist.setting_check.factory

import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.previewlist.setting_check.SettingCheck2

/**
 * 创建 [SettingCheck2] 的工厂
 */
class ExtendedCheckListFactory {
    companion object {
        fun createCheckList(params: ListItem<*>): List<SettingCheck2> {
            return if (params.isAd()) {
                ExtendedAdCheckList().createChecks()
            } else {
                ExtendedCheckList().createChecks()
            }
        }
    }
}
