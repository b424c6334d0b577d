/*
 * Sends the two POST requests for composite themes, one for a paged list and one for a single
 * detail by id. Both functions suspend, keep no state, log failures and return the RequestResult
 * unchanged, so callers must check isSuccess themselves.
 */
package com.cf.balalaper.modules.theme.model

import com.cf.balalaper.common.net.RequestResult
import com.cf.balalaper.common.net.WpHttpUtilWrapper
import com.cf.balalaper.modules.theme.data.CompositeDetail
import com.cf.balalaper.modules.theme.data.CompositeList
import com.cf.balalaper.utils.Logger

object ThemeWidgetDataProvider {

    /**
     * The argument names differ from the request fields: tab becomes compositeType, sort becomes
     * sortType, sortType becomes sizeType, limit becomes pageSize and playModel becomes pType. For
     * example, fetchListData(page = 2, sort = 1) asks for page 2 of 20 items with sortType 1, and
     * minMark is always null.
     */
    suspend fun fetchListData(
        page: Int = 1,
        sortType: Int = 0,
        tab: Int = 1,
        category: List<Int> = emptyList(),
        sort: Int = 0,
        playModel: Int = -1,
        limit: Int = 20,
    ): RequestResult<CompositeList> {
        // A new request body is built on every call, with the common parameters included.
        val response = WpHttpUtilWrapper.create(CompositeList::class.java)
            .path("/mobile_composite/list")
            .baseRequest(
                ThemeRequest(
                    compositeType = tab,
                    categoryIds = category,
                    page = page,
                    pageSize = limit,
                    sortType = sort,
                    sizeType = sortType,
                    minMark = null,
                    pType = playModel
                )
            )
            .build()
            .post()
        // A failure is only logged here, and the same result object is still returned.
        if (!response.isSuccess) {
            Logger.logError("ThemeWidgetDataProvider", "fetchListData fail error = $response")
        }
        return response
    }

    suspend fun fetchThemeDetail(id: Int): RequestResult<CompositeDetail> {
        // Here the id goes through params instead of a request object like the one the list call
        // sends.
        val response = WpHttpUtilWrapper.create(CompositeDetail::class.java)
            .path("/mobile_composite/detail")
            .params(mapOf("id" to id))
            .build()
            .post()
        if (!response.isSuccess) {
            Logger.logError("ThemeWidgetDataProvider", "fetchListData fail error = $response")
        }
        return response
    }
}
