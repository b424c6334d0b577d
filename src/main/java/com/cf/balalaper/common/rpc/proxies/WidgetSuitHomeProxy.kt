/*
 * Client-side stub that sends each call to the remote "WidgetSuitHomeProxy2" handler through
 * RpcClient, passing arguments as single-key or small maps. Replies come back as nullable strings,
 * which are either wrapped, parsed as JSON, or ignored. fetchNewData produces the
 * WidgetSuitDataWrapper whose open() later sends its raw string back through openWidget.
 */
package com.cf.balalaper.common.rpc.proxies

import com.cf.balalaper.common.rpc.RpcClient
import com.cf.balalaper.modules.theme.data.AppInfoList
import com.cf.balalaper.utils.JsonUtils

object WidgetSuitHomeProxy {
    private val proxyName = "WidgetSuitHomeProxy2"

    private suspend fun request(methodName: String, arg: Any?): String? {
        return RpcClient.instance.call(proxyName, methodName, arg)
    }

    suspend fun fetchNewData(cid: Int?): WidgetSuitDataWrapper? {
        val arg: Map<String, Int?> = mapOf("cid" to cid)
        val data = request("fetchNewData", arg)
        val wrapper = WidgetSuitDataWrapper(data)
        // A reply whose preview image is null or empty counts as no data, so a null or unparseable
        // reply also yields null here.
        return if (!wrapper.hasUrl()) null else wrapper
    }

    suspend fun openWidget(data: String) {
        val arg: Map<String?, String?> = mapOf(
            "data" to data
        )
        // The reply is ignored; only the call's completion matters.
        request("open", arg)
    }


    suspend fun playThemeTutorial(isIconType: Boolean) {
        val arg: Map<String?, Boolean> = mapOf(
            "isIconType" to isIconType
        )
        request("playThemeTutorial", arg)

    }

    suspend fun getThemeAppInfo(data: String): AppInfoList? {
        val arg: Map<String?, String?> = mapOf(
            "data" to data
        )
        val infoJson = request("getAppInfo", arg)
        // A null reply returns null without attempting a parse.
        if (infoJson == null) return null
        val appInfo = JsonUtils.parseClass(
            infoJson,
            AppInfoList::class.java
        )
        return appInfo
    }
}
