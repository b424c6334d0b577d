/*
 * Hosts a Flutter dialog for FlutterBoost inside a native activity and answers its method-channel
 * calls. Flutter calls reach onMethodCall, which sets the back-key flag or replies not
 * implemented. FlutterBoost's finishContainer leads to dismiss, which tears everything down once,
 * guarded by isShowing.
 */
package com.cf.balalaper.modules.dlgcontainer

import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.cf.balalaper.common.helper.ActivityHelper
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.containers.FlutterViewContainer
import io.flutter.embedding.android.FlutterView
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Flutter container
 */
class FlutterDialogContainer:LifecycleObserver, FlutterViewContainer, MethodChannel.MethodCallHandler {
    /**
     * 展示
     */
    private var isShowing: Boolean = false
    /**
     * activity
     */
     lateinit var activity: ComponentActivity
         private set
     /**
      * native层活动的容器
      */
     private lateinit var parentView: ViewGroup
    /**
     * flutter层容器
     */
    private lateinit var flutterView: FlutterView
    /**
     * flutter引擎
     */
    private lateinit var engine: FlutterViewEngine

    override fun getUrl(): String = "flutter_dialog_container"

    /**
     * A constant, so every instance reports the same id.
     */
    override fun getUniqueId():String  = "com.cf.balalaper.flutter.dialogs.container"

    /**
     * Builds a new map on each call, holding only from = native.
     */
    override fun getUrlParams(): MutableMap<String, Any> {
        hashMapOf<String,Any>().also {
            it["from"] = "native"
            return it
        }
    }

    override fun finishContainer(params: MutableMap<String, Any>?) = dismiss()

    /**
     * 是否屏蔽返回键事件
     */
    private var backDisabled = false

    /**
     * 解除绑定数据
     */
    private fun dismiss(){
        // Returns early once torn down, so repeated dismiss or finishContainer calls do nothing;
        // FlutterBoost hears of the teardown before the engine is destroyed and the view is
        // removed.
        if (!isShowing) return
        isShowing = false
        FlutterBoost.instance().plugin.onContainerDestroyed(this)
        engine.destroy()
        parentView.removeView(flutterView)
        ActivityHelper.instance.closeActivity(activity)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Each call is answered once: the back-key commands reply success(0), and any other method
        // gets notImplemented, which Flutter reports as a missing plugin on the Dart side.
        when (call.method) {
            FlutterDialogChannels.FLUTTER2NATIVE_DISABLE_BACK.command -> {
                backDisabled = true
                result.success(0)
            }
            FlutterDialogChannels.FLUTTER2NATIVE_ENABLE_BACK.command -> {
                backDisabled = false
                result.success(0)
            }
            FlutterDialogChannels.FLUTTER2NATIVE_DISMISS.command -> {
                result.notImplemented()
            }
            FlutterDialogChannels.FLUTTER2NATIVE_SHOW.command -> {
                result.notImplemented()
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onActivityResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onActivityStop() {
    }
}
