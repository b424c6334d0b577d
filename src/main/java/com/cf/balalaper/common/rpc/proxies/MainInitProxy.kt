/*
 * Tells the remote side, on the "MainInitProxy" channel of RpcClient, that the main page was
 * entered, and ignores any reply.
 */
package com.cf.balalaper.common.rpc.proxies

import com.cf.balalaper.common.rpc.RpcClient

object MainInitProxy {
    private suspend fun invokeRemote(method: String, args: Any? = null): String? {
        return RpcClient.getInstance().call(
            channel = "MainInitProxy",
            method = method,
            args = args
        )

    }

    suspend fun onMainPageEnter() {
        try {
            invokeRemote("onMainPageEnter")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
