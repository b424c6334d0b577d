package com.cf.xlogstore

import android.content.Context
import java.io.File

/**
 * 日志配置
 * @param directoryPath 日志根目录，参考 [defaultDirectoryPath]
 */
class XLogConfig(directoryPath: String) {

    /**
     * Defaults are 5 * 1024 * 1024 = 5242880 bytes per file and 3 files. MIN_FILE_BYTES is 150 *
     * 1024 = 153600 bytes.
     */
    companion object {

        /**
         * 获取默认的存储根目录 locale
         * @param ctx 上下文
         * @return 日志根目录 [directoryPath] 路径
         */
        fun defaultDirectoryPath(ctx: Context): String {
            // This is app-private filesDir, kept apart from the cacheDir used for upload work
            // directories.
            return File(ctx.filesDir, "ks_syslog_logs").absolutePath
        }

        /**
         * 日志文件最小 bytes。
         */
        const val MIN_FILE_BYTES: Long = 150 * 1024

    }

    /**
     * 日志文件大小 bytes，默认 5M
     */
    var maxFileBytes: Long = 5 * 1024 * 1024

    /**
     * 日志文件个数，默认 3 个，base on [maxFileBytes]
     */
    var maxFileCount: Int = 3

    /**
     * 是否循环写
     */
    var enableCycleWrite = true

    /**
     * 日志存储根目录路径
     */
    var logStoreFileDirectoryPath: String = directoryPath
}
