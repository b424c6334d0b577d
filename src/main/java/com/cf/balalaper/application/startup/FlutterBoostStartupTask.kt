/*
 * Boots the Flutter side of the app. It starts boot tracking and crash reporting, then initializes
 * the SDKs only when the privacy prompt no longer needs showing. It configures FlutterBoost with
 * the "/" route and the "main" entrypoint, and installs lifecycle tracking with a splash-ad
 * strategy. Last, it subscribes to the "flutter_ready" event, whose handler drains
 * FlutterOperationQueue and records the test flag in AccountStore.
 */
package com.cf.balalaper.application.startup

import android.app.Application
import androidx.lifecycle.Observer
import com.cf.balalaper.application.lifecycle.LifeCycleHelper
import com.cf.balalaper.application.lifecycle.SplashAdLifeCycleStrategy
import com.cf.balalaper.boost.FlutterBoostNavigator
import com.cf.balalaper.common.account.AccountStore
import com.cf.balalaper.common.report.BootTracker
import com.cf.balalaper.common.rpc.RpcClient
import com.cf.balalaper.common.rpc.proxies.AppInfoProxy
import com.cf.balalaper.modules.privacy.WelcomeStorage
import com.cf.balalaper.utils.CommonUtils
import com.crazecoder.flutterbugly.FlutterBuglyPlugin
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostSetupOptions
import com.jeremyliao.liveeventbus.LiveEventBus
import io.flutter.embedding.engine.FlutterEngine
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FlutterBoostStartupTask : StartupTask {
    override fun init(application: Application) {
        BootTracker.start()
        FlutterBuglyPlugin.init(application.baseContext)
        // While the privacy prompt is still pending, SDK setup is skipped here entirely.
        if (!WelcomeStorage.needShowPrivacy()) {
            CommonUtils.initSdks(application.applicationContext)
        }
        val futureTaskRouteNames = arrayListOf<String>()
        // The shell args come from an empty list, so the engine gets no extra arguments.
        val config = FlutterBoostSetupOptions.Builder().initialRoute("/").dartEntrypoint("main").shellArgs(futureTaskRouteNames.toTypedArray()).build()
        // registerEnginePlugins is passed as the engine callback, so the RPC client is attached to
        // the engine FlutterBoost creates.
        FlutterBoost.instance().setup(application, FlutterBoostNavigator(), ::registerEnginePlugins, config)
        val lifeCycleContext = LifeCycleHelper.instance
        lifeCycleContext.addListener(SplashAdLifeCycleStrategy())
        application.registerActivityLifecycleCallbacks(lifeCycleContext)
        registerEngineReadyCallback()
    }

    private fun registerEngineReadyCallback() {
        println("[FlutterEngine] native setup flutterBoost threadID=${Thread.currentThread().id}")
        // observeForever has no lifecycle owner and the shown code never removes the observer, so
        // each delivered flutter_ready event calls onEngineReady again.
        LiveEventBus.get("flutter_ready", Any::class.java).observeForever(Observer<Any> { onEngineReady(it) })
    }

    companion object {
        private fun registerEnginePlugins(engine: FlutterEngine) {
            engine.plugins
            RpcClient.register(engine)
        }

        private fun onEngineReady(ready: Any) {
            println("[FlutterEngine] native flutter boost ready callback threadID=${Thread.currentThread().id}")
            FlutterOperationQueue.flushPendingOperations()
            // The test flag is fetched off the caller's thread, so AccountStore.isTest keeps its
            // previous value until this call returns.
            GlobalScope.launch {
                val test = AppInfoProxy.isTest()
                AccountStore.isTest = test
            }
        }

    }
}
