package com.cf.balalaper.modules.previewlist

import com.cf.balalaper.common.rpc.proxies.RpcPreviewProxy
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import kotlinx.coroutines.CoroutineScope

internal class FinishTaskSetLiveWallpaperLambda(
    private val item: ListItem<*>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The call's result is discarded; only the item's id is sent.
        RpcPreviewProxy.finishSetLiveWp(item.id())
    }
}
