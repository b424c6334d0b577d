/*
 * Reads and writes key/value entries through the "FlutterSpProxy" remote service. getTypedValue
 * parses the raw string from getValue as JSON.
 */
package com.cf.balalaper.common.rpc.proxies

import com.cf.balalaper.common.rpc.RpcClient
import com.cf.balalaper.utils.JsonUtils
import java.lang.reflect.Type

object RpcSpProxy {

    private val callProxy: suspend (name: String, arg: Any?) -> String? = { name, arg ->
        RpcClient.instance.call("FlutterSpProxy", name, arg)
    }

    suspend fun putInt(key: String, value: Int) {
        // Calls the remote "setInt" method and ignores its reply.
        callProxy.invoke("setInt", mapOf("key" to key, "value" to value))
    }

    suspend fun getValue(key: String, defValue: Any?): String? {
        return callProxy.invoke("getValue", mapOf("key" to key, "defValue" to defValue))
    }

    // Reads the stored value as JSON and parses it into the given type
    suspend fun <T> getTypedValue(type: Type, key: String, defValue: Any?): T? {
        val ret = getValue(key, defValue)
        ret ?: return null
        // Because of type erasure, the cast to T is unchecked, so a mismatched type fails only
        // where the caller uses the value.
        return JsonUtils.parseType(ret, type) as T?
    }

}
