package com.cf.balalaper.modules.previewlist

import com.cf.balalaper.common.rpc.proxies.RpcPreviewProxy

class IsFollowLambda(
    private val userId: Int,
    private val onResult: (Boolean) -> Unit
) {
    /**
     * Passes the follow state from RpcPreviewProxy straight to onResult, unchanged.
     */
    suspend operator fun invoke() {
        val res = RpcPreviewProxy.isFollow(userId)
        onResult(res == true)
    }
}
