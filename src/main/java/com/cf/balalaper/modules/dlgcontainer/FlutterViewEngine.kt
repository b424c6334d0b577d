/*
 * Binds a FlutterEngine to a host activity. Its lifecycle observers forward resume, pause and stop
 * to the engine's lifecycle channel, and destroy detaches the engine from the activity, platform
 * plugin and Flutter view.
 */
package com.cf.balalaper.modules.dlgcontainer

import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import io.flutter.embedding.android.FlutterView
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.platform.PlatformPlugin

/**
 * flutter界面绑定的引擎
 */
class FlutterViewEngine:LifecycleObserver {
    private lateinit var engine: FlutterEngine
    private var flutterView: FlutterView? = null
    private var activity: ComponentActivity? = null
    private var platformPlugin: PlatformPlugin? = null

    private fun detachEngine(){
        // Stops observing the activity first, so no lifecycle event reaches the engine while it is
        // being detached.
        activity?.lifecycle?.removeObserver(this)
        engine.activityControlSurface.detachFromActivity()
        platformPlugin?.destroy()
        platformPlugin = null
        engine.lifecycleChannel.appIsDetached()
        flutterView?.detachFromFlutterEngine()
    }

    fun destroy(){
        detachEngine()
        flutterView = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun resumeActivity(){
        // Reports only while an activity is held, and also refreshes the system UI overlays.
        activity?.run { engine.lifecycleChannel.appIsResumed() }
        platformPlugin?.updateSystemUiOverlays()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun pauseActivity(){
        activity?.run { engine.lifecycleChannel.appIsInactive() }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun stopActivity(){
        // ON_STOP maps to appIsPaused, while ON_PAUSE above maps to appIsInactive.
        activity?.run { engine.lifecycleChannel.appIsPaused() }
    }
}
