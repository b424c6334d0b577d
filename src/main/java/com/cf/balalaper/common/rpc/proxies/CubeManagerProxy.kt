/*
 * Reads remote configuration values through RPC calls to "PaperCubeManagerProxy". It returns the
 * raw reply string or, in the typed overload, that string parsed from JSON into the given type.
 */
package com.cf.balalaper.common.rpc.proxies

import com.cf.balalaper.common.rpc.RpcClient
import com.cf.balalaper.utils.JsonUtils
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

object CubeManagerProxy {

    private suspend fun callCubeProxy(method: String, args: Any?): String? {
        return RpcClient.instance.call("PaperCubeManagerProxy", method, args)
    }

    suspend fun getValue(section: String?, key: String?, defValue: Any?): String? {
        val args = mapOf(
            "section" to section,
            "key" to key,
            "defValue" to defValue
        )
        return callCubeProxy("getValue", args)
    }

    suspend fun <T> getValue(type: Type, section: String?, key: String?, defValue: Any?): T? {
        val result = getValue(section, key, defValue)
        return if (result != null) {
            JsonUtils.parseType(result, type) as T?
        } else {
            null
        }
    }

    suspend fun enableRecharge(): Boolean {
        // Only the exact reply "true" counts, and null or any other text gives false.
        return callCubeProxy("enableReCharge", null) == "true"
    }

    suspend fun getNoteMsgFrequency(): Long {
        // The reply is read as whole minutes, so "5" becomes 300000 ms, while a null or
        // non-numeric reply gives 0.
        val value = getValue("section_pigeon", "message_request_frequency", "5")?.toLongOrNull()
        return if (value != null) {
            TimeUnit.MINUTES.toMillis(value)
        } else {
            0
        }
    }
}
