/*
 * Loads the theme category list and keeps one paging loader per category. fetchCategory requests
 * the categories once from a config endpoint and publishes them in the categories LiveData, where
 * a failed or empty response is stored as null. getDetails, hasMoreData, refreshData and
 * loadMoreData all go through getOrCreateLoader, so a category's refresh and later pages share one
 * ThemeListDataManager. Network work runs in viewModelScope and ends when the ViewModel is
 * cleared, and results reach the caller through a DetailLoadListener.
 */
package com.cf.balalaper.modules.theme.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cf.balalaper.common.net.RequestResult
import com.cf.balalaper.common.net.WpHttpUtilWrapper
import com.cf.balalaper.modules.theme.data.BaseModel
import com.cf.balalaper.modules.theme.data.Detail
import com.cf.balalaper.modules.theme.data.ThemeCategory
import com.cf.balalaper.modules.wp3d.detaillist.base.DetailLoadListener
import com.cf.balalaper.utils.Logger
import com.cf.balalaper.utils.StringUtils
import com.cmcm.cfwallpaper.R
import kotlinx.coroutines.launch

class ThemeViewModel : ViewModel() {

    // 缓存分类数据
    val categories = MutableLiveData<Array<ThemeCategory>?>()

    // 每个分类的加载管理器
    private val categoryLoaders = mutableMapOf<Int, ThemeListDataManager>()

    /**
     * 获取或创建指定分类的加载管理器
     */
    private fun getOrCreateLoader(category: ThemeCategory): ThemeListDataManager {
        // Loaders are keyed by category id only, so two ThemeCategory objects with the same id
        // share one loader, built from whichever object came first.
        if (categoryLoaders[category.id] == null) {
            categoryLoaders[category.id] = ThemeListDataManager(category)
        }
        return categoryLoaders[category.id]!!
    }

    /**
     * 获取指定分类的数据列表
     */
    fun getDetails(category: ThemeCategory): List<Detail> = getOrCreateLoader(category).getDetails()

    /**
     * 指定分类是否还有更多数据
     */
    fun hasMoreData(category: ThemeCategory): Boolean = getOrCreateLoader(category).hasMore

    /**
     * 刷新指定分类的数据
     */
    fun refreshData(
        category: ThemeCategory,
        loadResult: DetailLoadListener<BaseModel>,
    ) {
        val loader = getOrCreateLoader(category)
        viewModelScope.launch {
            val response = loader.refreshData()
            if (response.isSuccess) {
                // The listener gets a new ArrayList copy of the response, and hasMore is read
                // after refreshData has returned.
                loadResult.onLoaded(ArrayList(response.response!!), loader.hasMore)
            } else {
                // 无错误码时使用默认错误码 4005
                loadResult.onError(response.error?.errCode ?: 4005, response.error?.message ?: "")
            }
        }
    }

    /**
     * 加载更多数据（分页）
     */
    fun loadMoreData(
        category: ThemeCategory,
        loadResult: DetailLoadListener<BaseModel>,
    ) {
        val loader = getOrCreateLoader(category)
        viewModelScope.launch {
            // This uses the same loader instance as refreshData, so the next page depends on the
            // state that earlier calls left in it.
            val response = loader.loadMoreData()
            if (response.isSuccess) {
                loadResult.onLoaded(ArrayList(response.response!!), loader.hasMore)
            } else {
                // 无错误码时使用默认错误码 4005
                loadResult.onError(response.error?.errCode ?: 4005, response.error?.message ?: "")
            }
        }
    }

    fun fetchCategory() {
        viewModelScope.launch {
            // Only a non-empty array counts as cached, so a null value left by an earlier failure
            // or empty response lets this call request again.
            if( categories.value?.isNotEmpty() == true) {
                Logger.logDebug("ThemeViewModel", "命中缓存")
                return@launch
            }
            // The config key travels in the path's query string, and the body is parsed as an
            // array of categories.
            val response: RequestResult<Array<ThemeCategory>> = WpHttpUtilWrapper.create(Array<ThemeCategory>::class.java)
                .path("/config/get/by/ckey?ckey=mobile_composite_category_config_android_activity")
                .build()
                .get()
                if (response.isSuccess) {
                    Logger.logDebug("ThemeViewModel", "命中服务端数据")
                    val categoryList = response.response
                    // An empty array is turned into null, so observers see either null or a
                    // non-empty array, never an empty one.
                    categories.value = if (categoryList.isNullOrEmpty()) {
                        null
                    } else {
                        categoryList
                    }
                } else {
                    Logger.logDebug("ThemeViewModel", "请求异常")
                    categories.value = null
                }
        }
    }

    companion object {
        /**
         * A new list is built on each call, holding four fixed entries with negative ids and names
         * read from string resources.
         */
        fun getDefaultCategories(): List<ThemeCategory> {
            return ArrayList<ThemeCategory>().apply {
                add(ThemeCategory(-1000, StringUtils.getString(R.string.theme_icon), 6))
                add(ThemeCategory(-1, StringUtils.getString(R.string.tag_defalut), 6))
                add(ThemeCategory(-2, StringUtils.getString(R.string.common_new), 2))
                add(ThemeCategory(-3, StringUtils.getString(R.string.theme_vip), 6))
            }
        }
    }
}
