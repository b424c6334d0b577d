/*
 * Keeps a fixed list of method names in a companion object, so it is reached without an instance.
 */
package com.cf.balalaper.modules.web.constants

class JsMethodNames {
    companion object {
        /**
         * Some names here, such as the callback ones, goBackToClient and closePage, have no branch
         * in JsBridge.invokeReal and would reach its else case.
         */
        val jsMethodNames = listOf(
            "onClickBack",
            "getUserInfo",
            "getDeviceInfo",
            "openWebView",
            "payWx",
            "payDeductWx",
            "payInAppPurchase",
            "callbackUserInfo",
            "callbackWxPay",
            "callbackInAppPurchase",
            "callbackDeviceInfo",
            "goBackToClient",
            "closePage",
            "navigate2Login",
            "navigate2CheckIn",
            "getWeChatCode",
            "openFeedback",
            "getAlipayCode"
        )

    }
}
