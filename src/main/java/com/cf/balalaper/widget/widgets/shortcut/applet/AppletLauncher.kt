/*
 * Turns a shortcut tap into a launch outside the app. WeChat actions go through one shared IWXAPI
 * via sendReq. Alipay deep links, plain view URIs and the WeChat scanner start activities with
 * NEW_TASK so each target opens in its own task. Only the Alipay and scanner paths catch and log
 * their own failures; exceptions from the other three reach the caller.
 */
package com.cf.balalaper.widget.widgets.shortcut.applet

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.cf.balalaper.application.MainApplication
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelpay.JumpToOfflinePay
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.net.URLEncoder

object AppletLauncher {

    /**
     * Created on first use from the application context, so every WeChat request here shares this
     * one instance.
     */
    val wxApi: IWXAPI by lazy { WXAPIFactory.createWXAPI(MainApplication.context, "YOUR_WX_APP_ID") }

    @JvmStatic
    fun openOfflinePay(context: Context) {
        val req = JumpToOfflinePay.Req()
        wxApi.sendReq(req)
    }

    @JvmStatic
    fun openViewUri(context: Context, path: String) {
        val uri = Uri.parse(path)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // CLEAR_TASK works only together with NEW_TASK; it empties any existing task of the target
        // before the target starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    @JvmStatic
    fun openAlipayApplet(context: Context, appletAppId: String, page: String?) {
        try {
            val clientType = "client_type=2"
            // Encoding turns the '=' into %3D, so client_type=2 travels as the single value of the
            // outer query parameter instead of splitting the deep link's own query.
            val query = URLEncoder.encode(clientType, "UTF-8")
            // A null page leaves the parameter out of the link entirely.
            val pageParam = if (page != null) "&page=$page" else ""
            val scheme = "alipays://platformapi/startapp?appId=$appletAppId$pageParam&query=$query"
            val uri = Uri.parse(scheme)
            val parent = Intent(Intent.ACTION_VIEW, uri)
            parent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(parent)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun openWxMiniProgram(
        context: Context,
        appletAppId: String,
        path: String? = "",
        miniprogramType: Int? = null
    ) {

        val req = WXLaunchMiniProgram.Req()
        req.userName = appletAppId // 填小程序原始id
        req.path = path
        req.miniprogramType = miniprogramType ?: 0// 可选打开 开发版，体验版和正式版
        wxApi.sendReq(req)
    }

    @JvmStatic
    fun openWxScanner(context: Context) {
        try {
            val intent = Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // The WeChat launcher activity is named by explicit component; if it cannot be
            // started, startActivity throws and the catch below only logs it.
            intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent);
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
