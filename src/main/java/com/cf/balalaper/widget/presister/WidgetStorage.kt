package com.cf.balalaper.widget.presister

/**
 * Key-value store of widget configs (JSON) by widget id.
 */
interface WidgetStorage {
    fun get(key: String): String?
    fun getAll(): List<String>
    fun put(key: String, value: String)
    fun getLastId(): Int
    fun remove(key: String)
}
