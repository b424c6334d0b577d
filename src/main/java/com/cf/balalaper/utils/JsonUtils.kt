/*
 * Wraps Gson so that parse and serialise failures return null instead of throwing, creating a new
 * Gson for each call.
 */
package com.cf.balalaper.utils

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

object JsonUtils {

    /**
     * Subclassing TypeToken captures the generic Map type that parseMap passes to Gson.
     */
    class JsonParser : TypeToken<Map<String?, Any?>?>()

    fun <T> parseClass(json: String?, clazz: Class<T>?): T? {
        return try {
            // Trimming characters <= ' ' removes spaces and control characters, so whitespace-only
            // input returns null without calling Gson.
            if (json == null || json.trim { it <= ' ' }.isEmpty()) null else Gson().fromJson(
                json,
                clazz
            )
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun parseType(json: String?, type: Type?): Any? {
        return try {
            if (json == null || json.trim { it <= ' ' }.isEmpty()) null else Gson().fromJson(
                json,
                type
            )
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun toJson(`object`: Any?): String? {
        return try {
            Gson().toJson(`object`)
        } catch (e: Exception) {
            null
        }
    }

    fun toJsonWithType(`object`: Any?, typeOfSrc: Type): String? {
        return try {
            Gson().toJson(`object`, typeOfSrc)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Only JsonSyntaxException is caught here; other exceptions propagate, unlike in the other
     * parse functions.
     */
    fun String.parseMap(): Map<String?, Any?>? {
        var temp: Map<String?, Any?>? = null
        try {
            val type = JsonParser().type
            temp = Gson().fromJson<Map<String?, Any?>?>(this, type)
        } catch (ignored: JsonSyntaxException) {
        }
        return temp
    }

    /**
     * 根据结构通用解析
     */
    fun <T> String.parseGeneric(typeOfT: Type): T? {
        // T comes from the caller and is not checked against typeOfT.
        return try {
            Gson().fromJson<T>(this, typeOfT)
        } catch (e: Exception) {
            null
        }
    }

}
