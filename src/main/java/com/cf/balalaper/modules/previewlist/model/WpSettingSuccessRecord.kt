/*
 * Keeps a persistent counter under "key_wp_setting_success_count" through RpcSpProxy.
 */
package com.cf.balalaper.modules.previewlist.model

import com.cf.balalaper.common.rpc.proxies.RpcSpProxy
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object WpSettingSuccessRecord {

    suspend fun getTotalCount(): Int {
        // A missing key yields the default 0, and a null result also becomes 0.
        return RpcSpProxy.getTypedValue<Int>(Int::class.java, "key_wp_setting_success_count", 0) ?: 0
    }

    fun recordNewCount() {
        // Launching in GlobalScope lets the call return at once; the read and the write of count
        // plus one happen later in the coroutine.
        GlobalScope.launch {
            val now = getTotalCount()
            RpcSpProxy.putInt("key_wp_setting_success_count", now + 1)
        }
    }
}
