package com.cf.balalaper.modules.previewlist

import com.cf.balalaper.common.rpc.proxies.RpcPreviewProxy
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.previewlist.data.WpCollectResult

class IsCollectLambda(
    private val item: ListItem<*>,
    private val onResult: (Boolean) -> Unit
) {
    suspend operator fun invoke() {
        val res = RpcPreviewProxy.queryCollectInfo(listOf(WpCollectResult(item.id(), item.wallpaperType())))
        // A null or empty reply counts as not collected; only the first entry's isLike is read.
        if (res.isNullOrEmpty()) onResult(false)
        else onResult(res.firstOrNull()?.isLike() ?: false)
    }
}
