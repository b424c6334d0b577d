package com.cf.balalaper.modules.previewlist

import com.cf.balalaper.common.rpc.proxies.RpcPreviewProxy
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import kotlinx.coroutines.CoroutineScope

internal class GetLikeCountLambda(
    private val item: ListItem<*>,
    private val onResult: (Int) -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Arguments go wpId then wpType, the reverse of fetchComposite. onResult runs on the
        // calling dispatcher.
        val count = RpcPreviewProxy.getWpLikeCount(item.id(), item.wallpaperType())
        onResult(count)
    }
}
