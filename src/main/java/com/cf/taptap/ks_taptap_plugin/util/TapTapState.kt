package com.cf.taptap.ks_taptap_plugin.util

import com.cf.taptap.ks_taptap_plugin.model.ActionConfig

object TapTapState {
    /** The action list that TapTapPlugin stores, or null when none is stored. */
    val actionConfig: ActionConfig?
        get() = JsonUtil.fromJson(MmkvStore.getString("key_action_cfg", ""), ActionConfig::class.java)

    /**
     * Tap-tap is switched off when the shared tap-tap store (multi-process, also open to the Flutter side) holds
     * "true" under key_tap_tap_disabled.
     */
    fun isDisabled(): Boolean = MmkvStore.getString("key_tap_tap_disabled", "false").toBoolean()
}
