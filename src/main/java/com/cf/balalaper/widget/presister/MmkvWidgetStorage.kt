/*
 * Keeps widget binding strings, keyed by widget id, in a multi-process MMKV instance. On first use
 * it moves any entries from the SharedPreferences file of the same name into that instance.
 */
package com.cf.balalaper.widget.presister

import android.content.Context
import com.cf.balalaper.application.MainApplication
import com.tencent.mmkv.MMKV

object MmkvWidgetStorage : WidgetStorage {

    private const val WIDGET_BINDING_KEY = "com.cf.balalaper.widget.widget_binding"

    private val kv: MMKV = MMKV.mmkvWithID(WIDGET_BINDING_KEY, MMKV.MULTI_PROCESS_MODE)

    init {
        migrateFromSharedPreferences()
    }

    private fun migrateFromSharedPreferences() {
        val oldPrefs = MainApplication.context.getSharedPreferences(WIDGET_BINDING_KEY, Context.MODE_PRIVATE)
        kv.importFromSharedPreferences(oldPrefs)
        // Clearing the old file after the import means later starts find nothing more to copy.
        oldPrefs.edit().clear().apply()
    }

    override fun get(key: String): String? = kv.decodeString(key, null)

    override fun getAll(): List<String> {
        return kv.allKeys()?.map { kv.decodeString(it) } ?: emptyList()
    }

    override fun put(key: String, value: String) {
        kv.encode(key, value)
    }

    override fun getLastId(): Int {
        // Keys are parsed as ints; this returns the last negative key in allKeys order, or -1 when
        // there is none.
        return kv.allKeys()?.map { it.toInt() }?.filter { it < 0 }?.lastOrNull() ?: -1
    }

    override fun remove(key: String) {
        kv.removeValueForKey(key)
    }
}
