/*
 * Shows payment-related pop-up dialogs on request and reports the user's result back through
 * RpcClient. dispatch reads "url", "pop_info" (a JSON string parsed into PopInfo) and "source"
 * from an argument map, then hands them to PopDialogLauncher with a callback. Each callback sends
 * its Boolean status as "callback_result" on the "PayProxy" channel, launched on GlobalScope so
 * that dispatch itself need not suspend. The dialog cases return false at once, and the real
 * outcome arrives only through that later callback.
 */
package com.cf.balalaper.common.rpc.proxies

import com.cf.balalaper.application.lifecycle.LifeCycleHelper
import com.cf.balalaper.common.rpc.RpcClient
import com.cf.balalaper.modules.popup.dialog.PopDialogLauncher
import com.cf.balalaper.modules.popup.dialog.PopInfo
import com.cf.commonlib.image.JsonUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object PayProxy {

    private fun getUrl(args: Map<*, *>): String? {
        var url: String? = null
        // A missing or null "url" gives null; a non-String value makes the cast throw.
        if (null != args["url"]) {
            url = args["url"] as String
        }
        return url
    }

    private fun getPopInfo(args: Map<*, *>): PopInfo? {
        var popInfo: PopInfo? = null
        // A missing or null "pop_info" gives null; otherwise the string is parsed as JSON into
        // PopInfo.
        if (null != args["pop_info"]) {
            val dataStr = args["pop_info"] as String
            popInfo = JsonUtils.fromJson(dataStr, PopInfo::class.java)
        }
        return popInfo
    }

    /**
     * Fire-and-forget: the reply is ignored and the coroutine is not tied to any lifecycle.
     */
    private fun callbackResult(status: Boolean){
        GlobalScope.launch {
            RpcClient.getInstance().call(
                channel = "PayProxy",
                method = "callback_result",
                 args = status
            )
        }
    }

    fun dispatch(method: String, args: Any?): Any? {
        // Read once per call and passed to every dialog launcher below.
        val context = LifeCycleHelper.instance.context
        when (method) {
            "show_first_dialog" -> {
                // Each dialog method returns false on every path, including null args; only
                // unknown methods return null.
                if(args == null) return false

                val dataMap = args as Map<*, *>
                val url: String? = getUrl(dataMap)

                if(null != url){
                    // "source" defaults to 22 when absent; a non-Int value makes the cast throw.
                    val source = dataMap["source"] ?: 22

                    PopDialogLauncher.showUrlDialog(context, url, source as Int) {
                        callbackResult(it)
                    }
                    return false
                }else{
                    return  false
                }
            }
            "show_second_dialog" -> {
                if(args == null) return false
                val dataMap = args as Map<*, *>
                val popInfo: PopInfo? = getPopInfo(dataMap)

                if(null !=popInfo){
                    val source = dataMap["source"] ?: 22
                    PopDialogLauncher.showPopInfoDialog(context, popInfo, source as Int) {
                        callbackResult(it)
                    }
                    return false
                }else{
                    return  false
                }
            }
            "show_all_dialog" -> {
                // Unlike the two cases above, url and popInfo are passed on as they are, even when
                // one or both are null.
                if(args == null) return false
                val dataMap = args as Map<*, *>
                val url: String? = getUrl(dataMap)
                val popInfo: PopInfo? = getPopInfo(dataMap)
                val source = dataMap["source"] ?: 22

                PopDialogLauncher.showUrlOrPopInfoDialog(context, url, popInfo, source as Int){
                    callbackResult(it)
                }
                return false
            }
        }
        return null
    }

}
