package com.cf.ks_ad_plugin.ads

import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdSdk

/** The CSJ (Pangle) ad manager that creates the loaders of the "tt" ads. */
object AdManagerProvider {
    @JvmStatic
    fun get(): TTAdManager = TTAdSdk.getAdManager()
}
