package com.cf.balalaper.modules.previewlist

import com.cf.balalaper.modules.charge.ChargeSettings
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.utils.ToastUtils
import com.cmcm.cfwallpaper.R

/**
 * Lambda class that handles the success of a setting operation:
 * saves config, shows a toast, and reports item event.
 *
 * 处理设置操作成功的 Lambda 类：保存配置、显示 Toast，并报告项目事件。
 */
internal class SettingSuccessAction(
    private val item: ListItem<*>,
    private val altEvent: Boolean,
    private val vm: PreviewViewModel,
    private val path: String,
    private val enabled: Boolean,
) : (Boolean) -> Unit {
    /**
     * p1 is unused; this always shows success.
     */
    override fun invoke(p1: Boolean) {
        // Config is saved only when a wallpaper id exists; the toast and event still follow.
        item.smallImageUrl()?.let { ChargeSettings.saveWallpaperConfig(path, enabled, it) }
        ToastUtils.show(R.string.setting_success)
        // altEvent picks which of two event codes is reported.
        val event = if (altEvent) {
            1113
        } else {
            1107
        }
        vm.reportAction(item, event)
    }
}
