/*
 * When the matching broadcast arrives, builds an InfocClient from two asset paths, attaches the
 * saved public data to one table, and reports a startup event stamped with the current time in
 * seconds. Nothing is reported if the public data cannot be read.
 */
package com.cf.ksinfoc.ks_infoc_plugin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import java.util.HashMap

class KsReportReceiver : BroadcastReceiver() {
    private val action = "cm_wallpaper_live_service_active"
    private val tableName = "cfwallpaperv2_public"

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action != action) return
        val cLlientEntity = InfocClient(context!!, "infoc/kctrl.dat", "infoc/kfmt.dat")

        val catchPublicData = InfocConfig.CacheManager.readPublicData() ?: return

        cLlientEntity.setPublicData(tableName, catchPublicData)

        val dataMap: MutableMap<String, Any> = HashMap()
        dataMap["updatetime"] = System.currentTimeMillis() / 1000
        cLlientEntity.report("cfwallpaperv2_startup", dataMap)
    }
}
