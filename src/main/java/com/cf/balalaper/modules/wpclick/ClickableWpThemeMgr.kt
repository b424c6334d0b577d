/*
 * Fetches the clickable wallpaper theme config from the server and keeps it in memory with the
 * time of the last successful request. fetch reuses the cached copy while it is fresh; otherwise
 * it requests the config again. On failure it returns a theme parsed from an empty JSON object.
 * loadData runs fetch in a background coroutine and passes a non-null result to the callback on
 * the main thread.
 */
package com.cf.balalaper.modules.wpclick

import com.cf.balalaper.common.net.WpHttpUtilWrapper
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.utils.Logger
import com.cf.balalaper.utils.ThreadUtils
import com.cf.cfflutterplugin.cf_flutter_plugin.clickablewp.ClickableTheme
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ClickableWpThemeMgr {

    private const val TAG = "ClickableWpThemeMgr"
    /**
     * Zero until a request succeeds, so with an empty cache the first call always goes to the
     * server.
     */
    private var lastFetchTime: Long = 0
    private var cachedTheme: ClickableTheme? = null

    suspend fun fetch(): ClickableTheme? {
        val now = DateUtils.getCurrentTimeMillis()
        val diffTime = now - lastFetchTime
        // The cached theme is reused while it has data and is less than a day old
        if (cachedTheme?.hasData() != true || diffTime >= 86400000L) {
            val result = WpHttpUtilWrapper
                .create(ClickableTheme::class.java)
                .path("/config/get/by/ckey?ckey=android_clickable_theme_cfg")
                .build()
                .get()

            var theme: ClickableTheme?
            if (result.isSuccess) {
                Logger.logDebug(TAG, "命中服务端数据")
                // A failed request leaves lastFetchTime and cachedTheme unchanged, so the next
                // call tries the server again.
                lastFetchTime = DateUtils.getCurrentTimeMillis()
                theme = result.response
                cachedTheme = theme
                // A successful but empty response still returns a non-null theme parsed from an
                // empty JSON object, while cachedTheme stays null.
                theme = theme ?: JsonUtils.parseClass("{}", ClickableTheme::class.java)
            } else {
                Logger.logDebug(TAG, "命中本地数据")
                theme = JsonUtils.parseClass("{}", ClickableTheme::class.java)
            }
            return theme
        } else {
            Logger.logDebug(TAG, "diffTime=$diffTime 命中缓存")
            return cachedTheme
        }
    }

    fun loadData(callback: (ClickableTheme) -> Unit) {
        GlobalScope.launch {
            // A null from fetch means the callback is never invoked.
            fetch()?.let { theme -> ThreadUtils.runOnMainThread { callback(theme) } }
        }
    }
}
