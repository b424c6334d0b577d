/*
 * Publishes an ad-inserted list and its current index to the view model, setting items before the
 * index, both through synchronous setValue calls.
 */
package com.cf.balalaper.modules.previewlist

import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import kotlinx.coroutines.CoroutineScope

internal class InsertAdUiUpdate(
    private val pair: Pair<List<ListItem<*>>, Int>,
    private val viewModel: PreviewViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.getItemsLiveData().setValue(pair.first)
        viewModel.getCurrentIndexLiveData().setValue(pair.second)
    }
}
