/*
 * Pages through theme details for one category, keeping every fetched page in an in-memory list.
 * Both load paths go through fetchCategoryData, which picks request parameters from the category,
 * then advances the page and records the server total on success; loadMoreData appends the page
 * and refreshData prepends it.
 */
package com.cf.balalaper.modules.theme.model

import com.cf.balalaper.common.net.RequestResult
import com.cf.balalaper.modules.theme.data.Detail
import com.cf.balalaper.modules.theme.data.ThemeCategory

class ThemeListDataManager(val category: ThemeCategory) {
    private val _details = ArrayList<Detail>()
    private var currentPage = 1
    /**
     * Starting at 1 keeps hasMore true before the first load, since 0 < 1.
     */
    private var total = 1

    val hasMore: Boolean get() = _details.size < total

    fun getDetails(): List<Detail> = _details

    private suspend fun fetchCategoryData(): RequestResult<ArrayList<Detail>> {
        // Special category ids -1 and -3 use fixed request parameters
        val (tab, sort, playModel) = when (category.id) {
            -1 -> Triple(1, 4, -1)
            -3 -> Triple(1, 0, 1)
            else -> Triple(if (category.isIconCategory) 3 else 1, 0, -1)
        }

        val result = ThemeWidgetDataProvider.fetchListData(
            page = currentPage,
            sortType = category.sortType,
            tab = tab,
            category = category.categoryIds,
            sort = sort,
            playModel = playModel
        )

        // Page and total change only on success, so a failed call asks for the same page next
        // time.
        if (result.isSuccess && result.response != null) {
            currentPage += 1
            total = result.response.total
        }

        return RequestResult(result.response?.detail, result.error)
    }


    suspend fun loadMoreData(): RequestResult<ArrayList<Detail>> {
        val result = fetchCategoryData()
        if (result.isSuccess && result.response != null) {
            _details.addAll(result.response)
        }
        // Returns the whole accumulated list, not just the new page, together with any error.
        return RequestResult(_details, result.error)
    }

    suspend fun refreshData(): RequestResult<ArrayList<Detail>> {
        val result = fetchCategoryData()
        if (result.isSuccess && result.response != null) {
            _details.addAll(0, result.response)
        }
        return RequestResult(_details, result.error)
    }
}
