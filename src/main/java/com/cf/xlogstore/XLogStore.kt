package com.cf.xlogstore

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The log file store behind KsSysLog: lines go to the newest file in the directory; a file that
 * would pass maxFileBytes is closed and a new one started, and past maxFileCount files the oldest
 * is deleted.
 */
object XLogStore {
    private const val SUFFIX = ".xlog"
    private val levels = charArrayOf('V', 'D', 'I', 'W', 'E')
    private var dir: File? = null
    private var maxFileBytes = XLogConfig.MIN_FILE_BYTES
    private var maxFileCount = 1
    private var seq = 0L

    /** Files oldest first (names are increasing numbers). */
    private fun files(d: File): List<File> =
        (d.listFiles { f -> f.isFile && f.name.endsWith(SUFFIX) } ?: emptyArray())
            .sortedBy { it.name.removeSuffix(SUFFIX).toLongOrNull() ?: 0L }

    @Synchronized
    fun open(maxFileBytes: Long, maxFileCount: Int, directoryPath: String): Boolean {
        val d = File(directoryPath)
        if (!d.isDirectory && !d.mkdirs()) return false
        dir = d
        this.maxFileBytes = maxOf(maxFileBytes, XLogConfig.MIN_FILE_BYTES)
        this.maxFileCount = maxOf(maxFileCount, 1)
        seq = files(d).lastOrNull()?.name?.removeSuffix(SUFFIX)?.toLongOrNull() ?: 0L
        return true
    }

    @Synchronized
    fun write(level: Int, tag: String, message: String) {
        val d = dir ?: return
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date())
        val line = "$time ${levels.getOrElse(level) { '?' }}/$tag: $message\n".toByteArray()
        var current = files(d).lastOrNull()
        if (current == null || current.length() + line.size > maxFileBytes) {
            current = File(d, "${++seq}$SUFFIX")
            current.createNewFile()
            files(d).let { all -> all.take(maxOf(all.size - maxFileCount, 0)).forEach { it.delete() } }
        }
        current.appendBytes(line)
    }

    /**
     * Copies the log files (the one being written only when includeCurrentFile is 1) into workDir
     * and returns the copies' paths; null when the store is not open.
     */
    @Synchronized
    fun getLogFilePathArray(workDir: String, includeCurrentFile: Int): Array<String>? {
        val d = dir ?: return null
        val all = files(d)
        val picked = if (includeCurrentFile == 1) all else all.dropLast(1)
        val out = File(workDir).apply { mkdirs() }
        return picked.map { it.copyTo(File(out, it.name), true).absolutePath }.toTypedArray()
    }
}
