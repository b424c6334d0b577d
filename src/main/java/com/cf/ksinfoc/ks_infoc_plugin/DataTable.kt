package com.cf.ksinfoc.ks_infoc_plugin

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream

/**
 * Holds one encoded record and the values that name its cache file. Bytes may be absent and loaded
 * later by ensureData.
 */
class DataTable(
     val tableName: String,
     val isFlush: Boolean,
    timestamp: Long,
    priority: Int,
    data: ByteArray?
) {
    var timestamp: Long
        private set
    var data: ByteArray?
        private set
    var priority: Int

    val dataLength: Int
        get() = if (this.data == null) 0 else this.data!!.size

    /**
     * Reads the whole file in chunks of at most maxReadBytes. For example, a 3000-byte file is
     * read as 1024, 1024 and 952 bytes. It returns null when available() reports 0, as for an
     * empty file.
     */
    private fun readFile(file: File): ByteArray? {
        val `is` = FileInputStream(file)
        try {
            var available: Int = `is`.available()
            if (available > maxReadBytes) {
                available = maxReadBytes
            }
            if (available <= 0) {
                return null
            }
            val buffer = ByteArray(available)
            val buf = ByteArrayOutputStream()
            var count: Int
            while ((`is`.read(buffer).also { count = it }) != -1) {
                buf.write(buffer, 0, count)
            }
            return buf.toByteArray()
        } finally {
            `is`.close()
        }
    }

    /**
     * Reads the cache file only when no bytes are held. It returns false if there is no data dir
     * or the file gives no bytes.
     */
    fun ensureData(): Boolean {
        if (this.dataLength <= 0) {
            val dir: String? = InfocConfig.CacheManager.getDataDir()
            if (dir == null) {
                return false
            }
            val fname: String =
                InfocConfig.CacheManager.buildFileName(this.tableName, this.isFlush, this.timestamp, this.priority)
            val buf = readFile(File(dir, fname))
            if (buf == null) {
                return false
            }
            this.data = buf
        }
        return true
    }

    companion object {
        private var maxReadBytes = 1024
    }

    init {
        this.timestamp = timestamp
        this.data = data
        this.priority = priority

        // The file name is built from timestamp and priority, so these values are fixed here and
        // never change after construction.
        if (this.timestamp <= 0) {
            this.timestamp = System.currentTimeMillis()
        }
        if (this.priority < 0) {
            this.priority = 0
        }
    }
}
