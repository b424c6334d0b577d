package com.cf.balalaper.common.rpc.proxies

import com.cf.balalaper.common.rpc.RpcClient

/** 广告总开关由 Dart 端的 "AdManagerProxy" 回答；没有回答时只按原生规则判断。 */
object AdManagerProxy {
    suspend fun isSupportAdShow(): Boolean =
        RpcClient.instance.call("AdManagerProxy", "isSupportAdShow", null)?.toBoolean() ?: true
}
