/*
 * Asks the RPC proxy whether the given user is followed and passes the answer to the callback;
 * queryFollow starts it in viewModelScope.
 */
package com.cf.balalaper.modules.previewlist

import androidx.lifecycle.viewModelScope
import com.cf.balalaper.common.rpc.proxies.RpcPreviewProxy
import kotlinx.coroutines.launch

class IsFollowLambda(
    private val userId: Int,
    private val onResult: (Boolean) -> Unit
) {
    suspend operator fun invoke() {
        val res = RpcPreviewProxy.isFollow(userId)
        // Comparing to true turns both false and null into false.
        onResult(res == true)
    }
}

/** Looks up in viewModelScope whether the user follows the author [userId]. */
fun PreviewViewModel.queryFollow(userId: Int, onResult: (Boolean) -> Unit) {
    viewModelScope.launch { IsFollowLambda(userId, onResult)() }
}
