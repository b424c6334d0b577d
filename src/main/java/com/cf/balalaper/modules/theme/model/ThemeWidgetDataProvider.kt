package com.cf.balalaper.modules.theme.model

import com.cf.balalaper.common.net.RequestResult
import com.cf.balalaper.common.net.WpHttpUtilWrapper
import com.cf.balalaper.modules.theme.data.CompositeDetail
import com.cf.balalaper.modules.theme.data.CompositeList
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.utils.Logger

object ThemeWidgetDataProvider {

    /**
     * Failures are only logged here, never thrown; the caller must check isSuccess on the returned
     * result.
     */
    suspend fun fetchListData(
        cid: Int,
        limit: Int = 20,
        keyword: String = "",
        last: Int = 1,
        type: Int = 1,
        entryTagIds: List<Int> = emptyList(),
        excludeTagIds: List<Int> = emptyList(),
        sortType: Int = 0,
        isVip: Int = 0,  //是否vip主题
        version: Int = -1,   //兼容版本
        entryThemeIds: List<Int> = emptyList(),
    ): RequestResult<CompositeList> {
        // A new request body is built on every call, with the device info taken at call time and
        // the common parameters included.
        val response = WpHttpUtilWrapper.forType(CompositeList::class.java)
            .url("/mobile_composite/list")
            .includeCommon(true)
            .body(
                ThemeRequest(
                    keyword,
                    type,
                    entryTagIds,
                    excludeTagIds,
                    cid,
                    limit,
                    last,
                    DeviceUtils.getDeviceInfo(DeviceUtils.getContext()),
                    1,
                    sortType,
                    isVip,
                    version,
                    entryThemeIds
                )
            )
            .build()
            .post()
        if (!response.isSuccess()) {
            Logger.error("ThemeWidgetDataProvider", "fetchListData fail error = $response")
        }
        return response
    }

    /**
     * The id is sent as a request parameter, not in a body, and a failed result is returned
     * unchanged after logging.
     */
    suspend fun fetchThemeDetail(id: Int): RequestResult<CompositeDetail> {
        val response = WpHttpUtilWrapper.forType(CompositeDetail::class.java)
            .url("/mobile_composite/detail")
            .params(mapOf("id" to id))
            .includeCommon(true)
            .build()
            .post()
        if (!response.isSuccess()) {
            Logger.error("ThemeWidgetDataProvider", "fetchListData fail error = $response")
        }
        return response
    }
}
