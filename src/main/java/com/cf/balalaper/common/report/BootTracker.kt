package com.cf.balalaper.common.report

import android.os.SystemClock
import android.util.Log

/**
 * 启动耗时打点：start() 记下起点，mark(step) 记下每一步距起点的毫秒数，flush() 输出并清空。
 */
object BootTracker {
    private const val TAG = "BootTracker"
    private var startTime = 0L
    private val marks = ArrayList<String>()

    fun start() {
        startTime = SystemClock.elapsedRealtime()
        marks.clear()
    }

    fun mark(step: Int, flag: Boolean = false) {
        synchronized(marks) { marks.add("$step:${SystemClock.elapsedRealtime() - startTime}${if (flag) ":1" else ""}") }
    }

    fun flush() {
        synchronized(marks) {
            Log.i(TAG, marks.joinToString(","))
            marks.clear()
        }
    }
}
