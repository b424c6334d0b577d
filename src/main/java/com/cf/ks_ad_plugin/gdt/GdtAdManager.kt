package com.cf.ks_ad_plugin.gdt

import android.content.Context
import com.qq.e.comm.managers.GDTAdSdk

/** Starts the GDT (YLH) SDK with the app id Dart passes to initGDTAd. */
object GdtAdManager {
    @JvmStatic
    fun init(context: Context, appId: String): Boolean {
        GDTAdSdk.init(context, appId)
        return true
    }
}
