/*
 * Refetches the list, inserts ads from position 0 and posts it to the view model's items.
 */
package com.cf.balalaper.modules.previewlist

import com.cf.balalaper.modules.previewlist.fetchers.ListDataFetcher
import com.cf.balalaper.modules.previewlist.ad.PreviewListAdUtils
import kotlinx.coroutines.CoroutineScope

internal class ForceRefreshLambda(
    private val fetcher: ListDataFetcher,
    private val viewModel: PreviewViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A null fetch or ad-insertion result ends the refresh with the current list untouched.
        val result = fetcher.fetch() ?: return
        val insertResult = PreviewListAdUtils.insertAdWithCtl(result, 0)?.first ?: return
        viewModel.getItemsLiveData().postValue(insertResult)
    }
}
