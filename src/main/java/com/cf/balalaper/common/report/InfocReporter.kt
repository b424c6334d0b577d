package com.cf.balalaper.common.report

import android.content.Context
import com.cf.ksinfoc.ks_infoc_plugin.ChannelInfoUtil
import com.cf.ksinfoc.ks_infoc_plugin.InfocClient

/**
 * 原生端的 infoc 上报：表由 Dart 端初始化的 InfocClient 上报；渠道号来自 ChannelInfoUtil。
 */
class InfocReporter {
    companion object InfocHelper {
        private var context: Context? = null

        fun init(context: Context) {
            this.context = context.applicationContext
        }

        fun getChannelId(): String = context?.let { ChannelInfoUtil.getChannel(it) } ?: ""

        /** False until the Dart side has set up InfocClient. */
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
