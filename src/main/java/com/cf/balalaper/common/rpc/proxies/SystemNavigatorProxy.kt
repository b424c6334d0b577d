/*
 * Handles SystemNavigator pop and exit locally. Pop sends a back press to the last activity passed
 * to setCurrentActivity, which is held weakly, and returns false when none is set or it has been
 * collected. Exit finishes all tracked activities, then kills the process.
 */
package com.cf.balalaper.common.rpc.proxies

import android.os.Process
import androidx.appcompat.app.AppCompatActivity
import com.cf.balalaper.application.lifecycle.LifeCycleHelper
import java.lang.ref.WeakReference

/**
 * 本地处理 SystemNavigator.pop / exit
 */
object SystemNavigatorProxy {

    fun dispatch(method: String, arg: Any?): Any? {
        return when (method) {
            "SystemNavigator.pop" -> popActivity()
            "SystemNavigator.exit" -> exitApp()
            else -> null
        }
    }

    // --- 当前 Activity 追踪 ---

    private var activityRef: WeakReference<AppCompatActivity>? = null

    fun setCurrentActivity(activity: AppCompatActivity) {
        // Locked together with the read in popActivity so both threads see one consistent
        // reference.
        synchronized(this) {
            activityRef = WeakReference(activity)
        }
    }

    private fun popActivity(): Boolean {
        val current = synchronized(this) { activityRef?.get() } ?: return false
        current.onBackPressedDispatcher.onBackPressed()
        return true
    }

    private fun exitApp(): Boolean {
        LifeCycleHelper.instance.finishAll()
        Process.killProcess(Process.myPid())
        return true
    }
}
