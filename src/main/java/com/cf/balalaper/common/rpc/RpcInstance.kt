/*
 * Holds one remote handle obtained from RpcClient and routes named calls to it. A mutex serialises
 * create and release, while invoke only reads the handle under the lock and then calls the client
 * without holding it.
 */
package com.cf.balalaper.common.rpc

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

abstract class RpcInstance {

    private var handle: Long? = null

    private val lock by lazy {
        Mutex()
    }

    suspend fun create(name: String, arg: Any? = null) {
        lock.withLock {
            handle = RpcClient.instance.create(name, arg) as Long?
        }
    }

    suspend fun release() {
        lock.withLock {
            handle?.let { hl ->
                handle = null
                RpcClient.instance.release(hl)
            }
        }
    }

    suspend fun invoke(name: String, arg: Any? = null): String? {
        val hl = lock.withLock {
            handle
        } ?: return null

        return RpcClient.instance.invoke(hl, name, arg) as String?
    }

    fun finalize() {
        GlobalScope.launch {
            release()
        }
    }
}
