/*
 * Shares one running call per key. Within interval milliseconds of the last started call for a
 * key, callers await that call's result instead of running block again.
 */
package com.cf.balalaper.utils

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import java.util.HashMap

/**
 * 单次有效执行的挂起执行器
 */
class ThrottledInvoker<T>(private val interval: Long) {

    private val deferredMap = HashMap<Any, Deferred<T>>()
    private val requestTimeMap = HashMap<Any, Long>()
    /**
     * Guards both maps so that the time check and the recording of a new call happen together.
     */
    private val lock = ByteArray(0)

    suspend fun invoke(key: Any, block: suspend () -> T): T {
        var result: T? = null
        coroutineScope {
            launch {
                val deferred = synchronized(lock) {
                    val now = System.currentTimeMillis()
                    // A key that has not been seen counts its last start as 0, so its first call
                    // runs block.
                    if (now - (requestTimeMap[key] ?: 0) > interval) {
                        requestTimeMap[key] = now
                        async { block() }.also { deferredMap[key] = it }
                    } else {
                        deferredMap[key]!!
                    }
                }
                result = deferred.await()
            }
        }
        return result as T
    }
}
