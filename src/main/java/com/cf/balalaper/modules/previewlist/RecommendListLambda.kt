/*
 * Replaces the preview list with pair.first; pair.second is unused.
 */
package com.cf.balalaper.modules.previewlist

import com.cf.balalaper.modules.common.list_data_adapter.ListItem

class RecommendListLambda(
    private val pair: Pair<List<ListItem<*>>, Int>,
    private val viewModel: PreviewViewModel
) {
    suspend operator fun invoke() {
        viewModel.getItemsLiveData().value = pair.first
    }
}
