/*
 * Asks the remote side to check a suit. The Detail is serialized to JSON text and sent with the
 * type and suit name under action "check", and the reply string is returned unchanged.
 */
package com.cf.balalaper.common.rpc.proxies

import com.cf.balalaper.common.rpc.RpcClient
import com.cf.balalaper.modules.theme.data.Detail
import com.cf.commonlib.image.JsonUtils

object SuitCheckProxy {

    /**
     * 校验套装
     */
    suspend fun checkSuit(suitName: String, detail: Detail, type: Int): String? {
        val detailStr = JsonUtils.toJson(detail)
        return invokeSuitRpc("check", mapOf("type" to type, "detail" to detailStr, "suitName" to suitName))
    }

    private suspend fun invokeSuitRpc(action: String, param: Any?): String? {
        return RpcClient.instance.call("SuitCheckProxy", action, param)
    }
}
