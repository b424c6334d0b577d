package com.cf.balalaper.modules.previewlist

import androidx.lifecycle.viewModelScope
import com.cf.balalaper.common.rpc.proxies.RpcPreviewProxy
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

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

/** Reads the item's like count in viewModelScope and hands it to onResult. */
fun PreviewViewModel.queryStatus(item: ListItem<*>, onResult: (Int) -> Unit) {
    viewModelScope.launch { GetLikeCountLambda(item, onResult).invoke(this) }
}
