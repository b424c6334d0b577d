/*
 * Holds the query parameters for one recommendation source and fetches one page of it through
 * RpcPreviewProxy.
 */
package com.cf.balalaper.modules.previewlist.recommend

import com.cf.balalaper.common.rpc.proxies.RpcPreviewProxy
import com.cf.balalaper.modules.previewlist.recommend.data.RecommendResponse

class RecommendNetModel(action: String?, itemId: Int?, cateId: Int?, tagId: Int?) {
    private val action = action
    private val itemId = itemId
    private val cateId = cateId
    private val tagId = tagId

    /**
     * Each call asks for 10 results; cursor defaults to "0" and page to 1, and a null proxy result
     * becomes RecommendResponse.empty() so callers never get null.
     */
    suspend fun fetchRecommend(cursor: String = "0", page: Int = 1): RecommendResponse {
        val response = RpcPreviewProxy.fetchRecommend(
            action, itemId, cateId, tagId, cursor, 10, page
        )
        return response ?: RecommendResponse.empty()
    }

    companion object
}
