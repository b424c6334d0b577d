package com.cf.balalaper.common.report

import android.content.Context
import com.cf.ksinfoc.ks_infoc_plugin.ChannelInfoUtil
import com.cf.ksinfoc.ks_infoc_plugin.InfocClient
import com.cf.ksinfoc.ks_infoc_plugin.InfocConfig

/**
 * 原生端的 infoc 上报：表由 init 建立的共享 InfocClient 上报；渠道号来自 ChannelInfoUtil。
 */
class InfocReporter {
    companion object InfocHelper {
        private var context: Context? = null

        fun init(context: Context) {
            // The shared client that reportEvent uses (the definition files of the startup report), made
            // once; each init loads the public data that Dart stored last.
            if (this.context == null) InfocClient.init(context.applicationContext, "infoc/kctrl.dat", "infoc/kfmt.dat")
            this.context = context.applicationContext
            InfocConfig.CacheManager.readPublicData()?.let { InfocClient.getInstance().setPublicData("cfwallpaperv2_public", it) }
        }

        fun getChannelId(): String = context?.let { ChannelInfoUtil.getChannel(it) } ?: ""

        /** False until init has set up the shared InfocClient, or while Dart has stored no public data. */
        @JvmStatic
        @JvmOverloads
        fun reportEvent(tableName: String, payload: Map<String, Any>, flush: Boolean? = true): Boolean =
            try {
                InfocClient.getInstance().report(tableName, payload, flush)
            } catch (e: UninitializedPropertyAccessException) {
                false
            }
    }
}
