/*
 * Forwards user, device, login and payment requests to the "JsChannelProxy" RPC target and returns
 * the peer's string reply. Payment methods take a JSON string, parse it with Gson into a map via
 * the TypeToken subclasses at the end, and send that map. The login, check-in, device and
 * auth-code methods send no argument, and getUserInfo is the only method that passes its param
 * through.
 */
package com.cf.balalaper.common.rpc.proxies

import com.cf.balalaper.common.rpc.RpcClient
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * JS 桥接基础代理，提供 User / Device / 支付等通用能力。
 */
object JsChannelProxy {
    /**
     * param defaults to null, which the argument-less calls rely on.
     */
    private suspend fun call(method: String, param: Any? = null): String? =
        RpcClient.instance.call("JsChannelProxy", method, param)

    /**
     * 请求跳转登录，param 不会被传递。
     */
    suspend fun navigate2Login(param: Any? = null) {
        call("navigate2Login")
    }

    /**
     * 微信支付。
     */
    suspend fun payWx(params: String?): String {
        // Gson returns null for empty input, so a null or empty params becomes an empty map;
        // malformed JSON makes fromJson throw JsonSyntaxException before any call is made.
        val paramsMap =
            Gson().fromJson<Map<String, Any>>(params ?: "", PayWxParamsType().type) ?: mapOf()
        // A null reply becomes an empty string, unlike payDeductWx and payInAppPurchase, which
        // return null.
        return call("payWx", paramsMap) ?: ""
    }

    /**
     * 导航到签到页。
     */
    suspend fun navigate2CheckIn() {
        call("navigate2CheckIn")
    }

    /**
     * 获取用户信息。
     */
    suspend fun getUserInfo(param: Any? = null) =
        call("getUserInfo", param)

    /**
     * 微信发起客户端代扣。
     * @param json JSON 字符串参数。
     */
    suspend fun payDeductWx(json: String?): String? {
        // Parses the same way as payWx, but a null reply is returned as is.
        val map =
            Gson().fromJson<Map<String, Any?>>(json ?: "", DeductParamsType().type) ?: mapOf()
        return call("payDeductWx", map)
    }

    /**
     * 获取设备信息。
     */
    suspend fun getDeviceInfo() = call("getDeviceInfo")

    /**
     * 获取微信授权 Code，param 不会被传递。
     */
    suspend fun getWeChatCode(param: Any? = null) =
        call("getWeChatCode")

    /**
     * 内购发起支付。
     */
    suspend fun payInAppPurchase(params: String?): String? {
        val paramsMap =
            Gson().fromJson<Map<String, Any?>>(params ?: "", InAppPurchaseParamsType().type)
                ?: mapOf()
        return call("payInAppPurchase", paramsMap)
    }

    /**
     * 获取支付宝授权 Code，param 不会被传递。
     */
    suspend fun getAlipayCode(param: Any? = null) =
        call("getAlipayCode")

    /**
     * 微信支付参数类型。
     */
    class PayWxParamsType : TypeToken<Map<String, Any?>>()

    /**
     * 微信客户端代扣参数类型（key-value JSON）。
     */
    class DeductParamsType : TypeToken<Map<String, Any?>>()

    /**
     * 内购支付参数类型。
     */
    class InAppPurchaseParamsType : TypeToken<Map<String, Any?>>()
}
