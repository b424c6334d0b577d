package com.cf.balalaper.common.rpc.proxies

import com.cf.balalaper.common.rpc.RpcClient

/**
 * 应用信息代理：测试环境标记、安装时间、idx 由 Dart 端的 "AppInfoProxy" 回答。
 * With no reply: not test, install time 0, no idx.
 */
object AppInfoProxy {
    private suspend fun call(method: String): String? = RpcClient.instance.call("AppInfoProxy", method, null)

    suspend fun isTest(): Boolean = call("isTest").toBoolean()
    suspend fun getInstallTime(): Long = call("getInstallTime")?.toLongOrNull() ?: 0L
    suspend fun getIdx(): String? = call("getIdx")
}
