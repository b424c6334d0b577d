/*
 * Receives messages from page JavaScript through postMessage and picks the action by
 * jsInterfaceName, which is fixed when the bridge is built, not by the message text. postMessage
 * runs on a WebView background thread, so it logs the message and launches invokeReal in MainScope
 * on the main thread, where WebView calls are allowed. Each branch forwards to the callback, calls
 * JsChannelProxy, or runs the returned script in the page. The WebView is held weakly, so results
 * are dropped once it is gone.
 */
package com.cf.balalaper.modules.web.jsapi

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.cf.balalaper.boost.FlutterPageRouter
import com.cf.balalaper.common.rpc.proxies.JsChannelProxy
import com.cf.balalaper.utils.Logger
import java.lang.ref.WeakReference
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class JsBridge(private val webViewRef: WeakReference<WebView>, val jsInterfaceName: String, val callBack: (String, String?) -> Unit) {

    companion object {
        private val mainHandler = Handler(Looper.getMainLooper())
    }

    // Results of the native calls are handed back to the page as JavaScript.
    private suspend fun invokeReal(message: String) {

        // Only onClickBack and openWebView go to callBack; onClickBack passes null and openWebView
        // passes the raw message.
        when (jsInterfaceName) {

            "onClickBack" -> callBack.invoke(jsInterfaceName, null)
            "openFeedback" -> FlutterPageRouter.instance.openFlutterPage("flutter_setting_feedback")
            "getUserInfo" -> {
                // When the proxy returns no script, this throws. postMessage catches and prints
                // the exception, so the page gets no answer.
                val js = JsChannelProxy.getUserInfo() ?: throw Exception("== getDeviceInfoJsChannel ==")
                webViewRef.get()?.loadUrl("javascript:$js")
            }
            "getDeviceInfo" -> {
                val js = JsChannelProxy.getDeviceInfo() ?: throw Exception("== getDeviceInfoJsChannel ==")
                webViewRef.get()?.loadUrl("javascript:$js")
            }
            "openWebView" -> callBack.invoke(jsInterfaceName, message)
            "payWx" -> JsChannelProxy.payWx(message)?.let { webViewRef.get()?.loadUrl("javascript:$it") }
            "payDeductWx" -> JsChannelProxy.payDeductWx(message)?.let { webViewRef.get()?.loadUrl("javascript:$it") }
            "payInAppPurchase" -> JsChannelProxy.payInAppPurchase(message)?.let { webViewRef.get()?.loadUrl("javascript:$it") }
            "getWeChatCode" -> JsChannelProxy.getWeChatCode()?.let { webViewRef.get()?.loadUrl("javascript:$it") }
            "getAlipayCode" -> JsChannelProxy.getAlipayCode()?.let { webViewRef.get()?.loadUrl("javascript:$it") }
            "navigate2Login" -> JsChannelProxy.navigate2Login()
            "navigate2CheckIn" -> JsChannelProxy.navigate2CheckIn()

            else -> Exception("Javascript Method \"${jsInterfaceName}\" not implemented").printStackTrace()

        }

    }

    @JavascriptInterface
    fun postMessage(message: String) {

        Logger.logDebug("JavaScriptInterface", "JavascriptInterface invoke message = $message")

        // invokeReal suspends, so a coroutine is needed to call it from this non-suspending entry
        // point.
        MainScope().launch {

            try {
                invokeReal(message)
            } catch (e: Throwable) {
                // Any failure is printed and swallowed, so the JavaScript call itself never sees
                // an error.
                e.printStackTrace()
            }
        }
    }

}
