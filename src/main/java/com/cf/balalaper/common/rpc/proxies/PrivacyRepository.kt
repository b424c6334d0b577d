package com.cf.balalaper.common.rpc.proxies

import com.cf.balalaper.common.rpc.RpcClient

/** 隐私协议：把用户的同意交给 Dart 端的 "PrivacyRepository" 记录并上报。 */
object PrivacyRepository {
    suspend fun agree(): String? = RpcClient.instance.call("PrivacyRepository", "agree", null)
}
