/*
 * Provides a static log entry point whose body discards every message it receives.
 */
package com.cf.balalaper.widget.loader

object DebugLog {
    // 日志输出已关闭
    @JvmStatic
    fun log(msg: String) {
    }
}
