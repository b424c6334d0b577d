/*
 * Trampoline activity that starts the Flutter login and reports the result when the user comes
 * back. launch puts the extras and callback in companion fields before it starts the activity.
 * onCreate takes those values, clears them, and opens either the login dialog or the login page.
 * The next onResume reads the login state, passes it to the callback and finishes. A second launch
 * before onCreate runs overwrites the pending values.
 */
package com.cf.balalaper.modules.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cf.balalaper.boost.FlutterPageRouter
import com.cf.balalaper.common.rpc.proxies.AccountManagerProxy
import com.cf.balalaper.modules.dlgcontainer.FlutterDialogs
import com.cf.balalaper.utils.IntentHelper
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 登录页的第一层跳板Activity
 * 核心作用：激活flutter页面
 */
class LoginDelegateActivity : Activity() {
    companion object {
        /**
         * A static hand-off, because the map and listener are not placed in the Intent.
         */
        private var pendingExtras: Map<String, Any?>? = null
        private var pendingCallback: LoginListener? = null

        fun setCallback(callback: LoginListener?) {
            pendingCallback = callback
        }

        fun setExtras(extras: Map<String, Any?>?) {
            pendingExtras = extras
        }

        // 启动登录页
        fun launch(context: Context, extras: Map<String, Any?>?, callback: LoginListener?) {
            val intent = Intent().apply {
                setClass(context, LoginDelegateActivity::class.java)
                setCallback(callback)
                setExtras(extras)
                IntentHelper.prepare(context, this)
            }
            context.startActivity(intent)
        }
    }

    private var callback: LoginListener? = null

    // 首次resume时不回调
    private var firstResume = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 尝试获取传参 + 回调
        val extras = pendingExtras
        val callback = pendingCallback
        this.callback = callback

        // 清理静态引用
        pendingExtras = null
        pendingCallback = null

        // 没有传参则直接关闭
        if (extras == null) {
            // An activity created without launch has no extras, so it closes at once.
            finish()
            return
        }

        // Only an explicit true opens the dialog; a missing key falls through to the page. The
        // dialog branch does not receive the extras.
        if (extras["is_dialog"] == true) {
            FlutterPageRouter.openFlutterDialog(FlutterDialogs.LOGIN)
        } else {
            // 激活登录页面
            FlutterPageRouter.openFlutterPage("flutter_login_page", extras)
        }
    }

    override fun onResume() {
        super.onResume()
        // The first resume follows onCreate straight after the Flutter screen opens. Only a later
        // resume means the user has returned from it.
        if (!firstResume) {
            // 登录流程走完，回调 + 关闭当前页面
            MainScope().launch {
                // The callback was captured in onCreate, so it still runs after finish() has been
                // called below.
                callback?.onResult(AccountManagerProxy.isLogin())
            }
            finish()
        }
        firstResume = false
    }
}
