package com.cf.taptap.ks_taptap_plugin.util

import com.cf.taptap.ks_taptap_plugin.model.ActionConfig

object TapTapState {
    /** The action list that TapTapPlugin stores, or null when none is stored. */
    val actionConfig: ActionConfig?
        get() = JsonUtil.fromJson5(MmkvStore.getString("key_action_cfg", ""), ActionConfig::class.java)

    /** Tap-tap is off while no applet is set for it. */
    fun isDisabled(): Boolean = actionConfig?.appletConfigs.isNullOrEmpty()
}
