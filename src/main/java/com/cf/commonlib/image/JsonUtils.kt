/*
 * Wraps the shared Gson instance in conversions that return a fallback value instead of throwing.
 * `fromJson` returns null for null, blank or unparsable text, and `toJson` returns null if
 * serialization throws. `jsonToMap` returns an empty map for malformed JSON.
 */
package com.cf.commonlib.image

import com.cf.json.GsonProvider
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

object JsonUtils {

    fun <T> fromJson(jsonStr: String?, cz: Class<T>): T?{
        return if (jsonStr != null) {
            try {
                // 去空格
                var isEmpty = false
                // Trimming every character at or below a space also drops control characters, so
                // "\n\t" counts as empty.
                if (jsonStr.trim { it <= ' ' } == "") {
                    isEmpty = true
                }
                if (isEmpty) {
                    null
                } else GsonProvider.get().fromJson(jsonStr, cz)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else null
    }

    fun toJson(obj: Any?): String? {
        return try {
            GsonProvider.get().toJson(obj)
        } catch (e: Exception) {
            null
        }
    }

    fun String.jsonToMap(): Map<String, Any> {
        // The anonymous `TypeToken` subclass keeps the generic `Map<String, Any>` type available
        // to Gson at runtime.
        val type = object : TypeToken<Map<String, Any>>() {}.type
        return try {
            GsonProvider.get().fromJson(this, type)
        } catch (e: JsonSyntaxException) {
            HashMap()
        }
    }
}
