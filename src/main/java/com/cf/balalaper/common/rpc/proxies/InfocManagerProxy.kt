/*
 * Sends reporting requests to the "PaperInfocManagerProxy" RPC target and returns the peer's
 * string reply or null. reportApmApiError builds a payload for a fixed table and goes through
 * report. report wraps the table name, payload and force flag into one map. mainPageReport sends
 * its fields under "tableFields".
 */
package com.cf.balalaper.common.rpc.proxies

import com.cf.balalaper.common.rpc.RpcClient

/**
 * 信息采集（Infoc）上报代理。
 */
object InfocManagerProxy {
    private suspend fun call(method: String, param: Any?): String? {
        return RpcClient.instance.call("PaperInfocManagerProxy", method, param)
    }

    /**
     * 上报接口错误日志到 infoc（APM API 错误统计）。
     * 不去重、不节流，每次错误都上报。
     */
    suspend fun reportApmApiError(
        apiUrl: String,
        errCode: Int,
        req: String?,
        resp: String?
    ): String? {
        // Missing idx becomes "unknown_idx" and a null resp becomes "none", while req is sent as
        // given, possibly null.
        val idx = AppInfoProxy.getIdx() ?: "unknown_idx"
        return report(
            "cfwallpaperv2_apm_api_error",
            mapOf(
                "idx" to idx,
                "api_url" to apiUrl,
                "err_code" to errCode,
                "req" to req,
                "resp" to (resp ?: "none")
            )
        )
    }

    /**
     * 通用采集上报。
     */
    suspend fun report(
        tableName: String,
        payload: Map<String, Any?>?,
        force: Boolean = true
    ): String? {
        // force is always included in the map, true unless the caller passes false.
        return call(
            "report", mapOf(
                "tableName" to tableName,
                "payload" to payload,
                "force" to force
            )
        )
    }

    /**
     * 主页数据上报。
     */
    suspend fun mainPageReport(tableFields: Map<String, Any?>?): String? {
        return call("mainPageReport", mapOf("tableFields" to tableFields))
    }
}
