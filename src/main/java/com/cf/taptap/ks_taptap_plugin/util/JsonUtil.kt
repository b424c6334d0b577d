/*
 * Wraps Gson: fromJson returns null for null, blank or unparsable input instead of throwing, and
 * toJson returns null if serialization throws. Each call builds a new Gson.
 */
package com.cf.taptap.ks_taptap_plugin.util

import com.google.gson.Gson

object JsonUtil {

    /**
     * 空白或解析失败时返回 null
     */
    fun <T> fromJson(json: String?, aClass: Class<T>?): T? {
        if (json != null) {
            try {
                if ("" == json.trim { it <= ' ' }) {
                    return null
                }
                return Gson().fromJson(json, aClass)
            } catch (ignored: Exception) {
            }
        }
        return null
    }

    fun toJson(src: Any?): String? {
        return try {
            Gson().toJson(src)
        } catch (ignored: Exception) {
            null
        }
    }
}
