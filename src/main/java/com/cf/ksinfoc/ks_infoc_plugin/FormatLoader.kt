/*
 * Builds a lookup of table formats from a text asset: each line it is handed becomes a
 * TableFormat, keyed by the table name parsed from that line.
 */
package com.cf.ksinfoc.ks_infoc_plugin

import android.content.Context

class FormatLoader(val context: Context, kfmtPath: String) : AssetLineReader.LineListener {
    private var ready = false
    private val tables: HashMap<String, TableFormat> = HashMap()
    private val kfmtPath: String = kfmtPath

    init {
        // The check below sees ready only as set by an onComplete call made before readLines
        // returns. Tables added so far can still be looked up either way.
        AssetLineReader.readLines(context, kfmtPath, this)
        if(!ready){
            KsLog.error("KsInfocFormat => init failed $kfmtPath")
        }
    }

    override fun onLine(line: String) {
        val table = TableFormat(line)
        try {
            // A later line with the same table name replaces the earlier one. The try guards only
            // this insert, not the parsing done by the constructor above.
            tables[table.tableName!!] = table
        } catch (e: Exception) {
        }
    }

    override fun onComplete(complete: Boolean) {
        ready = complete
    }

    fun getTable(tableName: String): TableFormat? {
        return tables[tableName]
    }
}
