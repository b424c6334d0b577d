package com.cf.ksinfoc.ks_infoc_plugin

import android.content.Context
import org.jetbrains.annotations.NotNull
import org.jetbrains.annotations.Nullable
import java.util.Properties

/**
 * Parses the kctrl asset line by line during init, as "[section]" headers followed by key=value
 * lines.
 */
class KctrlConfig(
    @NotNull
    val context: Context,
    @NotNull
    private val kctrlPath: String
) :
    AssetLineReader.LineListener {
    @NotNull
    private var currentSection: String = ""
    @Nullable
    private var currentProps: Properties? = null
    private val sections: MutableMap<String, Any> = HashMap()
    private var loaded = false

    private fun getIntValue(section: String, key: String, def: Int): Int {
        val strDef: String = def.toString()
        val strVal = getStringValue(section, key, strDef)
        var res = def
        try {
            res = strVal.toInt()
        } catch (e: NumberFormatException) {
            // A value that is not an integer falls back to def.
            e.printStackTrace()
        }
        return res
    }

    private fun getStringValue(section: String, key: String, defValue: String): String {
        val tmpProps: Properties = this.sections[section] as Properties?
            ?: return defValue
        return tmpProps.getProperty(key, defValue)
    }

    fun getServerUrl(priority: Int): String {
        val tag: String = "server$priority"
        // A run without the report servers points them at a local server: -Dinfoc.server<priority>=url
        return System.getProperty("infoc.$tag") ?: getStringValue("common", tag, "")
    }

    fun getPriority(tableName: String): Int {
        return getIntValue(tableName, "priority", 2)
    }

    val productId: Int
        get() = getIntValue("common", "product", 0)

    fun getTableServerUrl(tableName: String): String {
        val priority: Int = this.getPriority(tableName)
        return getServerUrl(priority)
    }

    override fun onLine(line: String) {
        // Lines with '=' that come before any section header are ignored.
        if (line.matches("\\[(.*)\\]".toRegex())) {
            currentSection = line.replace("[", "").replace("]", "")
            currentProps = Properties()
        } else if (line.matches(".*=.*".toRegex()) && currentProps != null) {

            // The line is split at the first '=', and key and value are not trimmed. For example,
            // "a=b=c" gives key "a" and value "b=c".
            val splitAt: Int = line.indexOf("=")
            val key: String = line.substring(0, splitAt)
            val value: String = line.substring(splitAt + 1)
            currentProps!!.setProperty(key, value)
            // A section is stored only once it has a key, so lookups in an empty section return
            // defaults. A repeated header replaces that section's earlier keys.
            sections[currentSection] = currentProps!!
        }
    }

    override fun onComplete(success: Boolean) {
        this.loaded = success
    }

    init {
        AssetLineReader.readLines(this.context, this.kctrlPath, this)
        // A failed load is only logged, and every lookup then returns its default, so productId is
        // 0.
        if (!this.loaded) {
            KsLog.info("KsInfocControl => init failed $kctrlPath")
        }
    }
}
