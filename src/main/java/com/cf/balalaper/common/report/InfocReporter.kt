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
            this.context = context.applicationContext
            // The shared client that reportEvent uses: the definition files of the startup report, and
            // the public data that Dart stored last.
            InfocClient.init(context.applicationContext, "infoc/kctrl.dat", "infoc/kfmt.dat")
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
