package com.cf.balalaper.common.prefs

import android.content.Context
import com.tencent.mmkv.MMKV

/**
 * 本地 KV（每个名字一个 MMKV 文件）。伴生对象读写应用的默认仓库 [instance]。
 * Each put is written at once; [edit] chains puts through [KvWriter].
 */
class PrefsStore(name: String = DEFAULT_NAME) {
    private val kv: MMKV = MMKV.mmkvWithID(name, MMKV.MULTI_PROCESS_MODE)

    fun getString(key: String, defValue: String): String = kv.decodeString(key, defValue) ?: defValue
    fun putString(key: String, value: String) = kv.encode(key, value)
    fun getInt(key: String, defValue: Int): Int = kv.decodeInt(key, defValue)
    fun putInt(key: String, value: Int) = kv.encode(key, value)
    fun getLong(key: String, defValue: Long): Long = kv.decodeLong(key, defValue)
    fun putLong(key: String, value: Long) = kv.encode(key, value)
    fun getBoolean(key: String, defValue: Boolean): Boolean = kv.decodeBool(key, defValue)
    fun putBoolean(key: String, value: Boolean) = kv.encode(key, value)

    fun edit() = KvWriter(this)

    /** MMKV has already written every put; nothing is left pending. */
    fun apply() {}

    companion object {
        private const val DEFAULT_NAME = "com.cf.balalaper.local_kv"

        val instance: PrefsStore by lazy { PrefsStore() }

        /** Opens MMKV with the application, so the store can be used from the first line of onCreate. */
        fun init(context: Context) {
            MMKV.initialize(context)
        }

        fun getString(key: String, defValue: String) = instance.getString(key, defValue)
        fun putString(key: String, value: String) = instance.putString(key, value)
        fun getInt(key: String, defValue: Int) = instance.getInt(key, defValue)
        fun putInt(key: String, value: Int) = instance.putInt(key, value)
        fun getLong(key: String, defValue: Long) = instance.getLong(key, defValue)
        fun putLong(key: String, value: Long) = instance.putLong(key, value)
        fun getBoolean(key: String, defValue: Boolean) = instance.getBoolean(key, defValue)
        fun putBoolean(key: String, value: Boolean) = instance.putBoolean(key, value)
    }
}
