package com.cf.taptap.ks_taptap_plugin.model

import com.google.gson.annotations.SerializedName

/** The stored tap-tap actions: the applets a back tap opens, newest first. */
class ActionConfig {
    @SerializedName("appletConfigs")
    val appletConfigs: MutableList<AppletConfig> = mutableListOf()
}
