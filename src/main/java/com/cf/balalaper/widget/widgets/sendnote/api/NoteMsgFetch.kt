/*
 * Loads the user's latest note list and fails fast with a need-login error when no token is
 * stored. Unless force is set, it first checks a companion-level cache that all instances share.
 * Otherwise the GET runs through a throttled invoker keyed by the path, and its result, error
 * results included, replaces the cache.
 */
package com.cf.balalaper.widget.widgets.sendnote.api

import com.cf.balalaper.common.account.AccountStore
import com.cf.balalaper.common.net.NetRequestException
import com.cf.balalaper.common.net.RequestResult
import com.cf.balalaper.common.net.WpHttpUtilWrapper
import com.cf.balalaper.utils.ExpirationCache
import com.cf.balalaper.utils.ThrottledInvoker
import com.cf.balalaper.widget.widgets.sendnote.model.LatestNoteResponse

class NoteMsgFetch {

    companion object {
        @Volatile
        private var cachedResponse: ExpirationCache<RequestResult<LatestNoteResponse>>? = null

        // key 用 URL 字符串；内部 2s 节流
        private val latestCache = ThrottledInvoker<RequestResult<LatestNoteResponse>>(
            interval = 2_000L
        )
    }

    suspend fun fetch(force: Boolean): RequestResult<LatestNoteResponse> {

        if (AccountStore.token.isEmpty()) {
            return RequestResult(null, NetRequestException(4001004, "need login"))
        }

        if (!force) {
            // 优先检查缓存
            val cachedData = cachedResponse?.getData()
            if (cachedData != null) {
                return cachedData
            }
        }

        val url = "/user/note/latest/list"

        // A null from the invoker becomes a data-null error, so both the cache and the caller
        // always get a non-null result.
        val res: RequestResult<LatestNoteResponse> = latestCache.invoke(url) {
            WpHttpUtilWrapper.create(LatestNoteResponse::class.java)
                .path(url)
                .build()
                .get()
        } ?: RequestResult(null, NetRequestException.dataNullError())

        // 保存缓存
        cachedResponse =  ExpirationCache(AccountStore.noteRequestFrequency, res)

        return res
    }
}
