/*
 * Tells listeners whether a home launcher is the top app, checking whether the package from
 * UsageAccessHelper.getComponentName is in DeviceUtils.info.getHomeLauncherPackages. While any
 * listener is registered, a main-thread handler checks again once a second. A broadcast receiver
 * stops polling when the screen turns off, resumes it on unlock, and adds a delayed check after
 * the home or recents key is pressed. The first addListener starts all of this, and the
 * removeListener that empties the list stops it.
 */
package com.cf.balalaper.utils

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.cf.usage.UsageAccessHelper

class ScreenStateMonitor {

    object SingletonHolder {
        val instance = ScreenStateMonitor()
    }

    companion object {
        val instance: ScreenStateMonitor
            get() = SingletonHolder.instance

        private const val HANDLER_MSG_CHECK_STATE = 1001
    }

    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Each delayed message triggers a check, and that check schedules the next one.
            checkForegroundState()
        }
    }

    private val listeners: ArrayList<StateListener> = ArrayList()
    /**
     * Makes start run only for the first listener; it is cleared when the last listener is
     * removed.
     */
    private var started = false

    private var screenReceiver: BroadcastReceiver? = null
    /**
     * Holds the last state reported to listeners; it is not reset on stop, so after a restart only
     * a change from this value triggers callbacks.
     */
    private var inForeground = false

    interface StateListener {
        /**
         * 应用前后台改变时的回调
         */
        fun onForegroundChanged(isInForeground: Boolean)
    }

    private fun start() {
        registerScreenReceiver()
        checkForegroundState()
    }

    /**
     * 退出监听手机屏幕解锁等
     */
    private fun stopMonitoring() {
        screenReceiver?.let {
            DeviceUtils.info.context.unregisterReceiver(it)
            screenReceiver = null
        }
        handler.removeMessages(HANDLER_MSG_CHECK_STATE)
    }

    /**
     * 每秒检查一次前台应用是否在运行列表中，状态改变时通知监听者
     */
    private fun checkForegroundState() {
        // Scheduling comes before the early return below, so polling continues even when no top
        // component is found; the hasMessages guard stops checks from the receiver from starting a
        // second chain.
        if (!handler.hasMessages(HANDLER_MSG_CHECK_STATE)) {
            handler.sendEmptyMessageDelayed(HANDLER_MSG_CHECK_STATE, 1000)
        }
        val context = DeviceUtils.info.context
        val infoCompat: ComponentName =
            UsageAccessHelper.getComponentName(context)
                ?: return
        val topPackage = infoCompat.packageName
        val runningPackageList =
            DeviceUtils.info.getHomeLauncherPackages(context)
        val isInForeground = runningPackageList.contains(topPackage)
        if (isInForeground == inForeground) {
            return
        }
        for (callback in listeners) {
            callback.onForegroundChanged(isInForeground)
        }
        inForeground = isInForeground
    }

    private fun registerScreenReceiver() {
        if (screenReceiver == null) {
            val screenFilter = IntentFilter()
            screenFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
            screenFilter.addAction(Intent.ACTION_SCREEN_OFF)
            screenFilter.addAction(Intent.ACTION_USER_PRESENT)
            screenReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    when (intent.action) {
                        //关掉显示or隐藏
                        Intent.ACTION_CLOSE_SYSTEM_DIALOGS -> {
                            val reason = intent.getStringExtra("reason")
                            if (reason == "homekey" || reason == "recentapps") {
                                // The check runs one second later and is skipped if monitoring
                                // stopped in the meantime.
                                ThreadUtils.postDelayedAction(1000) { if (started) checkForegroundState() }
                            }
                        }
                        Intent.ACTION_SCREEN_OFF -> {
                            // Clears every pending message, which ends the polling chain until
                            // ACTION_USER_PRESENT or another check starts it again.
                            handler.removeCallbacksAndMessages(null)
                        }
                        Intent.ACTION_USER_PRESENT -> {
                            checkForegroundState()
                        }
                    }
                }
            }
            // The receiver is registered only once; stopMonitoring unregisters it and clears the
            // field, so a later start registers it again.
            DeviceUtils.info.context.registerReceiver(screenReceiver, screenFilter)
        }
    }

    fun addListener(callback: StateListener) {
        // A listener that is added twice is kept only once.
        if (!listeners.contains(callback)) {
            listeners.add(callback)
        }
        if (listeners.size != 0 && !started) {
            start()
            started = true
        }
    }

    fun removeListener(callback: StateListener) {
        listeners.remove(callback)
        if (listeners.size == 0) {
            started = false
            stopMonitoring()
        }
    }
}
