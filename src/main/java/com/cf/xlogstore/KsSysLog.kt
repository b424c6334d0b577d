/*
 * Routes log calls into XLogStore through one lazily created, synchronized KsSysLog instance, and
 * uploads stored log files on request. initLog must run first: it opens XLogStore and sets inited.
 * Until then writeLog only warns and drops messages. The Logger shortcuts map v, d, i, w and e to
 * levels 0 to 4 and are filtered against enableLogLevel.
 */
package com.cf.xlogstore

import android.content.Context
import android.util.Log
import java.io.File
import java.util.ArrayList
import java.util.UUID

class KsSysLog {

    private var enableLogLevel: Int = 0

    private var accessRequest: AccessRequest? = null

    private var inited: Boolean = false

    fun enableLog(enableLogLevel: Int) {
        this.enableLogLevel = enableLogLevel
    }

    fun initLog(
        xLogConfig: XLogConfig,
        accessRequest: AccessRequest?,
        enableLogLevel: Int = 0
    ): Boolean {
        // Calling without a level resets the threshold to 0 and overrides an earlier enableLog
        // call.
        this.enableLogLevel = enableLogLevel
        this.accessRequest = accessRequest
        inited = XLogStore.open(
            xLogConfig.maxFileBytes,
            xLogConfig.maxFileCount,
            xLogConfig.logStoreFileDirectoryPath
        )
        return inited
    }

    fun upload(
        workDir: String,
        includeCurrentFile: Boolean,
        accessRequest: AccessRequest?
    ): Boolean {
        // Returns false before any upload when there is no request, when XLogStore gives no paths,
        // or when the path list is empty.
        if (accessRequest == null) return false

        val pathArray =
            XLogStore.getLogFilePathArray(workDir, if (includeCurrentFile) 1 else 0) ?: return false
        val array = ArrayList<String>(pathArray.size)
        pathArray.forEach { array.add(it.toString()) }
        if (array.isEmpty()) {
            return false
        }

        return Uploader.upload(
            accessRequest.url,
            accessRequest.appId,
            accessRequest.collectType,
            array.toTypedArray()
        )
    }

    fun writeLog(level: Int, tag: String, message: String) {
        if (!inited) {
            Log.w("KsSysLog", "KsSysLog was not initialized")
            return
        }
        // Messages below the threshold are dropped: with enableLogLevel 2, levels 0 and 1 are
        // skipped, while levels 2 and above are written.
        if (enableLogLevel > level) {
            return
        }

        XLogStore.write(level, tag, message)
    }

    object Logger {

        fun v(tag: String, message: String) {
            instance.writeLog(0, tag, message)
        }

        fun d(tag: String, message: String) {
            instance.writeLog(1, tag, message)
        }

        fun i(tag: String, message: String) {
            instance.writeLog(2, tag, message)
        }

        fun w(tag: String, message: String) {
            instance.writeLog(3, tag, message)
        }

        fun e(tag: String, message: String) {
            instance.writeLog(4, tag, message)
        }

    }

    companion object {
        private val instance: KsSysLog by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            KsSysLog()
        }

        fun enableLog(logLevel: Int) {
            instance.enableLog(logLevel)
        }

        fun initLog(xLogConfig: XLogConfig, accessRequest: AccessRequest?, logLevel: Int = 0): Boolean {
            return instance.initLog(xLogConfig, accessRequest, logLevel)
        }

        fun upload(ctx: Context, includeCurrentFile: Boolean, accessRequest: AccessRequest?): Boolean {
            // Each call uses a new random directory name under the cache directory as workDir.
            val path = File(ctx.cacheDir, UUID.randomUUID().toString()).absolutePath
            return instance.upload(path, includeCurrentFile, accessRequest)
        }

        fun writeLog(logLevel: Int, tag: String, message: String) {
            instance.writeLog(logLevel, tag, message)
        }
    }

}
