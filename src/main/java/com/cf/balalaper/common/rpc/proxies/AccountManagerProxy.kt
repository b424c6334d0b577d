package com.cf.balalaper.common.rpc.proxies

import com.cf.balalaper.common.rpc.RpcClient
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 账号信息代理：登录、VIP、鱼干都由 Dart 端的 "AccountManagerProxy" 回答。
 * A null reply (no Dart side, or an error) reads as not logged in, not VIP, no fish.
 */
object AccountManagerProxy {

    interface ChangeListener {
        fun onChanged(data: Any?) {}
        fun onReceiveAccountChanged(data: Any?) {}
    }

    private val listeners = CopyOnWriteArrayList<ChangeListener>()

    fun addListener(listener: ChangeListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: ChangeListener) {
        listeners.remove(listener)
    }

    private suspend fun call(method: String): String? =
        RpcClient.instance.call("AccountManagerProxy", method, null)

    suspend fun isLogin(): Boolean = call("isLogin").toBoolean()
    suspend fun isVip(): Boolean = call("isVip").toBoolean()
    suspend fun isPromotion(): Boolean = call("isPromotion").toBoolean()
    suspend fun isHaveFish(): Boolean = call("isHaveFish").toBoolean()
    suspend fun getCurrencyFish(): Int = call("getCurrencyFish")?.toIntOrNull() ?: 0
    suspend fun getUid(): Int? = call("getUid")?.toIntOrNull()
    suspend fun getExtraInfo(): String? = call("getExtraInfo")

    /** Dart -> native: "onAccountChanged" tells every listener, on the main thread. */
    fun handleMethod(method: String, args: Any?): Any? {
        if (method != "onAccountChanged") return null
        MainScope().launch {
            listeners.forEach {
                it.onChanged(args)
                it.onReceiveAccountChanged(args)
            }
        }
        return true
    }
}
