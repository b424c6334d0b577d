/*
 * Asks the RPC proxy for the collect state of one item, built from its id and wallpaper type, and
 * hands a Boolean to the callback. The extension below starts this query in viewModelScope.
 */
package com.cf.balalaper.modules.previewlist

import androidx.lifecycle.viewModelScope
import com.cf.balalaper.common.rpc.proxies.RpcPreviewProxy
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.previewlist.data.WpCollectResult
import kotlinx.coroutines.launch

class IsCollectLambda(
    private val item: ListItem<*>,
    private val onResult: (Boolean) -> Unit
) {
    suspend operator fun invoke() {
        val res = RpcPreviewProxy.queryCollectInfo(listOf(WpCollectResult(item.id(), item.wallpaperType())))
        // A null or empty response, a null first entry or a null isLike all give false; entries
        // after the first are ignored.
        if (res.isNullOrEmpty()) onResult(false)
        else onResult(res.firstOrNull()?.isLike() ?: false)
    }
}

/** Looks up in viewModelScope whether the user has collected (liked) the item. */
fun PreviewViewModel.checkRechargeStatus(item: ListItem<*>, onResult: (Boolean) -> Unit) {
    viewModelScope.launch { IsCollectLambda(item, onResult)() }
}
