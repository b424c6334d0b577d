/*
 * Sets up the process-wide context and the per-process startup work. attachBaseContext gives the
 * base context to DeviceUtils and starts Reflection.unseal on a background thread. onCreate stores
 * instance and initialises PrefsStore and FlutterPrefs before super.onCreate runs. After that,
 * initProcess runs the MMKV task and chooses further startup tasks from the privacy state and the
 * process name.
 */
package com.cf.balalaper.application

import android.app.Application
import android.content.Context
import com.cf.balalaper.application.startup.FlutterBoostStartupTask
import com.cf.balalaper.application.startup.ModuleStartupTask
import com.cf.balalaper.application.startup.MmkvStartupTask
import com.cf.balalaper.application.startup.StartupTask
import com.cf.balalaper.common.flutter.FlutterPrefs
import com.cf.balalaper.common.prefs.PrefsStore
import com.cf.balalaper.modules.privacy.WelcomeStorage
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.utils.ThreadUtils
import com.sadfxg.fasg.App
import me.weishu.reflection.Reflection

open class MainApplication : App(0) {
    companion object {
        // 定义一个全局的 Context
        lateinit var instance: Application

        // 获取全局 Context
        val context: Context
            get() = instance.applicationContext

        /**
         * The property getter for context already has the JVM name getContext, so this function is
         * renamed to appContext to avoid a signature clash.
         */
        @JvmName("appContext")
        fun getContext(): Context = context
    }

    private fun initProcess() {
        // Runs in every process before the privacy check reads WelcomeStorage.
        MmkvStartupTask().init(this)
        // Until the privacy terms are accepted, every process gets only the Flutter Boost task,
        // whatever its name.
        if (WelcomeStorage.needShowPrivacy()) {
            FlutterBoostStartupTask().init(this)
            return
        }
        // The suffix is matched against packageName for the main process and against "wallpaper".
        // Any other process gets no further startup task.
        val processName = DeviceUtils.info.getProcessSuffix(this)
        // 需要根据进程创建实现类
        val task: StartupTask? = when (processName) {
            packageName -> FlutterBoostStartupTask()
            "wallpaper" -> ModuleStartupTask()
            else -> null
        }
        task?.init(this)
    }

    private fun initReflection(context: Context) {
        // Runs off the calling thread so attachBaseContext does not wait for it. Any Throwable is
        // printed and swallowed.
        ThreadUtils.executeAsync {
            try {
                Reflection.unseal(context)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        DeviceUtils.setContext(base)
        initReflection(base)
    }

    override fun onCreate() {
        // Assigned first because instance is lateinit. Reading MainApplication.context before this
        // line throws.
        instance = this
        PrefsStore.init(this)
        FlutterPrefs.init(this)
        super.onCreate()
        initProcess()
    }
}
