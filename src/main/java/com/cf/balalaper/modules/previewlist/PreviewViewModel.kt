package com.cf.balalaper.modules.previewlist

import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.previewlist.ad.PreviewListAdUtils
import com.cf.balalaper.utils.ItemListUtils
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class PreviewViewModel {

        private suspend fun onRecommendListBack(it: List<ListItem<*>>) {

            // The returned index is currentIndex shifted by the placeholders inserted before it.
            val placeMentPair = PreviewListAdUtils.insertAdWithCtl(it, getCurrentIndex())

            // LiveData.value may only be set on the main thread; both updates run in one
            // main-thread block, list first, then index.
            MainScope().launch {
                getItemsLiveData().value = placeMentPair.first
                getCurrentIndexLiveData().value = placeMentPair.second
            }
        }

        private suspend fun onRefreshSuccess(it: List<ListItem<*>>) {
            // A refresh starts from the top, so the index is reset and ads are laid out from
            // position 0.
            getCurrentIndexLiveData().value = 0
            val pair = PreviewListAdUtils.insertAdWithCtl(
                ItemListUtils.prepareList(it),
                0
            )
            getItemsLiveData().postValue(pair.first)
        }

}
