/*
 * Holds the detail pager's state as LiveData: the item list, the selected position, the UI mode
 * and a loading flag. loadFromLauncher is the entry step: it takes the loader, start index and
 * flag from DetailListLauncher and fills the list synchronously from loadItems. loadList and
 * reloadList later replace the whole list through the loader's callbacks. getCurrentItem reads
 * list and position together to give the selected item.
 */
package com.cf.balalaper.modules.wp3d.detaillist

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cf.balalaper.modules.previewlist.PreviewUIMode
import com.cf.balalaper.modules.wp3d.bean.Base3DData
import com.cf.balalaper.modules.wp3d.detaillist.base.BaseDetailList
import com.cf.balalaper.modules.wp3d.detaillist.base.DetailLoadListener
import com.cf.balalaper.modules.wp3d.presenter.Wp3DSettingPresenter

class DetailListViewModel : ViewModel() {

    val loading = MutableLiveData(false)
    val canLoad = MutableLiveData(true)

    val position = MutableLiveData(0)
    val uiMode = MutableLiveData(PreviewUIMode.PREVIEW_NORMAL)
    val list = MutableLiveData<List<Base3DData>>(listOf())

    val store = Wp3DSettingPresenter()

    var loader: BaseDetailList? = null
        private set

    fun setPosition(oldPosition: Int, newPosition: Int) {
        position.value = newPosition
    }

    fun setUiMode(previewNormal: PreviewUIMode) {
        uiMode.value = previewNormal
    }

    /**
     * With no loader set, this does nothing and the callback never runs; on a load error the
     * callback is not run either.
     */
    fun loadList(callback: (() -> Unit)?) {
        loader?.loadData(object : DetailLoadListener<Base3DData> {
            override fun onLoaded(
                data: ArrayList<Base3DData>,
                hasMore: Boolean
            ) {
                // The loaded data replaces the whole list rather than being appended, and hasMore
                // is not used.
                list.value = data
                callback?.invoke()
            }

            override fun onError(code: Int, msg: String) {
            }
        })
    }

    fun withCurrentItem(callback: ((Base3DData) -> Unit)?) {
        val item = getCurrentItem() ?: return
        callback?.invoke(item)
    }

    fun reloadList(isPreLoad: Boolean, callback: (() -> Unit)?) {
        loader?.refresh(isPreLoad, object : DetailLoadListener<Base3DData> {
            override fun onLoaded(
                data: ArrayList<Base3DData>,
                hasMore: Boolean
            ) {
                list.value = data
                callback?.invoke()
            }

            override fun onError(code: Int, msg: String) {
                // Unlike loadList, the callback also runs on failure, so callers hear back whether
                // the refresh succeeded or failed.
                callback?.invoke()
            }

        })
    }

    fun clearLoader() {
        loader = null
    }


    fun isSupported(): Boolean {
        return true
    }

    fun loadFromLauncher() {
        // Each value falls back to a default (false, no loader, 0) when the launcher holds no
        // params.
        loading.value = DetailListLauncher.getParams()?.isSelected ?: false
        loader = DetailListLauncher.getParams()?.source
        // The index is not checked against the list size; getCurrentItem returns null when it is
        // out of range, e.g. index 5 with 3 items.
        position.value = DetailListLauncher.getParams()?.index ?: 0
        val items = loader?.loadItems()
        val newList = ArrayList<Base3DData>()
        items?.let { newList.addAll(it) }
        list.value = newList
    }

    fun getCurrentItem(): Base3DData? {
        return if (list.value.isNullOrEmpty()) {
            null
        } else {
            // position always holds an Int, since it starts at 0 and is only set from Ints, so the
            // non-null assertion holds.
            list.value!!.getOrNull(position.value!!)
        }
    }

    fun isLoading(): Boolean {
        return loading.value == true
    }

}
