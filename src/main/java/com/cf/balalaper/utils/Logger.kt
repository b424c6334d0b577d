/*
 * Writes messages to logcat and, through a single-thread executor, to KsSysLog files. The executor
 * runs tasks one at a time in submission order, so file writes submitted after initAsync run after
 * initLogger, and any submitted earlier run before it. Debug and verbose output reaches logcat
 * only when debugEnabled is set, while warnings and errors always go to both logcat and file.
 */
package com.cf.balalaper.utils

import android.util.Log
import com.cf.xlogstore.KsSysLog
import com.cf.xlogstore.XLogConfig
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class Logger {
    companion object {
        private var tag = "[Bala_Android]"
        private var debugEnabled = false
        private var executor: ExecutorService = Executors.newSingleThreadExecutor()
        /**
         * These limits (5 MiB per file, three files, cycle writing) feed buildLogConfig.
         */
        private var maxFileBytes = (5 * 1024 * 1024).toLong()
        private var maxFileCount = 3
        private var cycleWriteEnabled = true

        fun initAsync() {
            executor.execute(Runnable { initLogger() })
        }

        fun logDebug(tag: String, msg: String) {
            if (debugEnabled) {
                Log.d(Logger.tag, "[$tag] $msg")
            }
        }

        fun setDebugEnabled(enabled: Boolean) {
            debugEnabled = enabled
        }

        fun logDebugToFile(tag: String, msg: String) {
            if (debugEnabled) {
                Log.d(Logger.tag, "[$tag] $msg")
            }
            // The file write is queued whether or not debugEnabled is set.
            executor.submit(Runnable { writeDebugFile(tag, msg) })
        }

        fun logVerbose(tag: String, msg: String) {
            if (debugEnabled) {
                Log.v(Logger.tag, "[$tag] $msg")
            }
        }

        fun logWarn(tag: String, msg: String) {
            Log.w(Logger.tag, "[$tag] $msg")
            executor.submit(Runnable { writeWarnFile(tag, msg) })
        }

        fun logError(tag: String, msg: String) {
            Log.e(Logger.tag, "[$tag] $msg")
            executor.submit(Runnable { writeErrorFile(tag, msg) })
        }

        private fun initLogger() {
            // Once init runs, the tag changes, so logcat lines written before then carry the first
            // tag.
            Logger.tag = "[Bala_Wallpaper]"
            KsSysLog.initLog(buildLogConfig(), null, 0)
            KsSysLog.enableLog(0)
            // Init overwrites the debug flag, replacing any value set earlier through
            // setDebugEnabled.
            setDebugEnabled(CommonUtils.isDebugMode())
        }

        private fun buildLogConfig(): XLogConfig {
            val config = XLogConfig(XLogConfig.defaultDirectoryPath(DeviceUtils.info.context))
            config.maxFileBytes = maxFileBytes
            config.maxFileCount = maxFileCount
            config.enableCycleWrite = cycleWriteEnabled
            return config
        }


        private fun writeDebugFile(tag: String, msg: String) {
            KsSysLog.Logger.d(Logger.tag, "[$tag] $msg")
        }

        private fun writeWarnFile(tag: String, msg: String) {
            KsSysLog.Logger.w(Logger.tag, "[$tag] $msg")
        }

        private fun writeErrorFile(tag: String, msg: String) {
            KsSysLog.Logger.e(Logger.tag, "[$tag] $msg")
        }
    }
}
