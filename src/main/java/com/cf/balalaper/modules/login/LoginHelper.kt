/*
 * Starts the login flow through LoginDelegateActivity. login wraps the callback so a coroutine can
 * wait for the result.
 */
package com.cf.balalaper.modules.login

import com.cf.balalaper.application.lifecycle.LifeCycleHelper
import com.cf.balalaper.common.rpc.proxies.AccountManagerProxy
import kotlinx.coroutines.Job

object LoginHelper {
    // 检查是否已登录
    suspend fun isLoggedInSuspend(): Boolean {
        return AccountManagerProxy.isLogin()
    }

    // 启动登录流程（flutter跳板Activity）
    fun launchLogin(from: Int, isDialog: Boolean = false, callback: LoginListener? = null) {
        LoginDelegateActivity.launch(
            LifeCycleHelper.instance.context, hashMapOf("from" to from, "is_dialog" to isDialog),
            callback
        )
    }

    // 启动登录并等待结果
    suspend fun login(from: Int, isDialog: Boolean): Boolean {
        // A bare Job serves as a one-shot signal: the listener completes it and join resumes the
        // caller.
        val def = Job()
        var result = false
        launchLogin(from, isDialog, object : LoginListener {
            override fun onResult(success: Boolean) {
                result = success
                def.complete()
            }

        })
        // Suspends until the delegate activity's later onResume reports through onResult.
        def.join()
        return result
    }
}
