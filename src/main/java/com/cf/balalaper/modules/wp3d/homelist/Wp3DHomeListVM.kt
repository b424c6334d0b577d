/*
 * Holds the 3D wallpaper home list's categories and error code in LiveData for observers, and
 * hands per-category wallpaper loading and caching to Wp3DListDataMgr. The categories are
 * requested over HTTP by config key at most once per ViewModel. Later calls return early while a
 * non-empty array is already stored.
 */
package com.cf.balalaper.modules.wp3d.homelist

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cf.balalaper.common.net.WpHttpUtilWrapper
import com.cf.balalaper.modules.common.beans.WallpaperCate
import com.cf.balalaper.modules.wp3d.bean.Base3DData
import com.cf.balalaper.modules.wp3d.detaillist.base.DetailLoadListener
import com.cf.balalaper.utils.Logger
import kotlinx.coroutines.launch

class Wp3DHomeListVM : ViewModel() {
    private val TAG = "Wp3DHomeListVM"

    private val categoryUrl = "/config/get/by/ckey?ckey=mobile_composite_category_config_android_3d_wallpaper"

    val countLiveData = MutableLiveData<Int>()

    val categoriesLiveData = MutableLiveData<Array<WallpaperCate>>()
    val errorCodeLiveData = MutableLiveData<Int>()

    /**
     * Returns Wp3DListDataMgr's count for the category; nothing is kept in this ViewModel.
     */
    fun getCateIndex(wpCate: WallpaperCate): Int {
        return Wp3DListDataMgr.getCount(wpCate)
    }

    fun loadWallpapers(
        wpCate: WallpaperCate,
        loadResult: DetailLoadListener<Base3DData>,
    ) {
        Wp3DListDataMgr.loadData(wpCate, loadResult)
    }

    /**
     * Works like the two-argument overload, but passes the refresh flag through to
     * Wp3DListDataMgr.loadDataRefresh.
     */
    fun loadWallpapers(
        wpCate: WallpaperCate,
        refresh: Boolean,
        loadResult: DetailLoadListener<Base3DData>,
    ) {
        Wp3DListDataMgr.loadDataRefresh(wpCate, refresh, loadResult)
    }

    fun getCachedList(wpCate: WallpaperCate): List<Base3DData> {
        return Wp3DListDataMgr.getData(wpCate)
    }

    fun fetchCategory() {
        viewModelScope.launch {
            // A null or empty value falls through to the request, so an earlier empty answer never
            // blocks a retry.
            if (categoriesLiveData.value.isNullOrEmpty().not()) {
                Logger.logDebug(TAG, "命中缓存")
                return@launch
            }
            val response = WpHttpUtilWrapper.create(Array<WallpaperCate>::class.java).path(categoryUrl).build().get()
            if (response.isSuccess) {
                Logger.logDebug(TAG, "命中服务端数据")
                // A successful but null or empty answer leaves categoriesLiveData untouched, so
                // observers get no update.
                if (response.response != null && response.response.isNotEmpty()) {
                    categoriesLiveData.value = response.response
                }
            } else {
                Logger.logDebug(TAG, "命中本地数据")
                // Observers receive null here when the failed response has no error object.
                errorCodeLiveData.value = response.error?.errCode
            }
        }
    }
}
