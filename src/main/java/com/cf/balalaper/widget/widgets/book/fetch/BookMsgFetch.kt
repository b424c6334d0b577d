/*
 * Fetches the book-list config through a shared ThrottledInvoker with a ten-minute window, using
 * buildRequest for every network call. A missing or empty response falls back to the bundled
 * asset, and a null invoker result falls back to the built-in default.
 */
package com.cf.balalaper.widget.widgets.book.fetch

import android.content.Context
import com.cf.balalaper.common.net.RequestResult
import com.cf.balalaper.common.net.WpHttpUtilWrapper
import com.cf.balalaper.utils.FileUtils
import com.cf.balalaper.utils.ThrottledInvoker
import com.cf.balalaper.widget.widgets.book.settings.AnswerConfig
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class BookMsgFetch {

    companion object {
        private val cacheDuration = TimeUnit.MINUTES.toMillis(
            10
        )
        private val cache = ThrottledInvoker<AnswerConfig>(cacheDuration)

        /**
         * Three days in seconds (259200), passed to limit() on every request.
         */
        private val cacheTtlSeconds = TimeUnit.DAYS.toSeconds(
            3
        ).toInt()
    }

    /**
     * Parse failure of the bundled asset yields the default config.
     */
    private fun loadLocalConfig(context: Context): AnswerConfig {
        return FileUtils.readStream(
            context.assets.open("widget_book_config")
        ).let { AnswerConfig.fromJson(it) ?: AnswerConfig.createDefault() }
    }

    private suspend fun fetchFromNet(): RequestResult<AnswerConfig> {
        return buildRequest().build().get()
    }

    private suspend fun fetchWithRefresh(needLogin: Boolean): RequestResult<AnswerConfig> {
        return buildRequest().apply {
            if (needLogin) {
                needLogin()
            }
        }.showLoading().build().get()
    }

    private fun buildRequest(): WpHttpUtilWrapper.Builder<AnswerConfig> {
        return WpHttpUtilWrapper.create(AnswerConfig::class.java).path("/config/get/by/ckey?ckey=book_list")
            .excludeCommon()
            .limit(cacheTtlSeconds)
    }

    /**
     * The first attempt runs without login; only an unsuccessful result triggers a second attempt
     * with login.
     */
    suspend fun fetch(context: Context): AnswerConfig = coroutineScope { //接口意外情况下 返回默认内容
        cache.invoke("/config/get/by/ckey?ckey=book_list") {
            val firstResult = fetchWithRefresh(needLogin = false)
            if (firstResult.isSuccess) {
                firstResult.response?.takeIf { it.hasItems() }
                    ?: loadLocalConfig(context)
            } else {
                val secondResult = fetchWithRefresh(true)
                // Launched in a separate scope, so fetch neither waits for this request nor uses
                // its result.
                CoroutineScope(Dispatchers.IO).launch {
                    fetchFromNet()
                }
                secondResult.response?.takeIf { it.hasItems() } ?: loadLocalConfig(context)
            }
        } ?: AnswerConfig.createDefault()
    }
}
