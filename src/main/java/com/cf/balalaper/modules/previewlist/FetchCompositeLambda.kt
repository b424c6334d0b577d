/*
 * Fetches contest info for one list item over RPC and hands the result, which may be null, to
 * onResult.
 */
package com.cf.balalaper.modules.previewlist

import com.cf.balalaper.common.rpc.proxies.RpcPreviewProxy
import com.cf.balalaper.modules.common.beans.ContestInfo
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class FetchCompositeLambda(
    private val item: ListItem<*>,
    private val onResult: (ContestInfo?) -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val contestInfo = RpcPreviewProxy.fetchComposite(item.wallpaperType(), item.id())
        // onResult runs on the main dispatcher whatever dispatcher ran the fetch; the scope
        // argument is unused.
        withContext(Dispatchers.Main) {
            onResult(contestInfo)
        }
    }
}
