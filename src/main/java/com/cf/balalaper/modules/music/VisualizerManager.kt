/*
 * Shows and hides one floating visualizer overlay as the app moves between foreground and
 * background. start shows the overlay at once and subscribes to screen-state changes, while init
 * only subscribes, and only when MelodyStore reports the feature enabled. stop unsubscribes before
 * hiding. A foreground event recreates the overlay unless one is running, and a background event
 * hides it only when showScene is 2. The isRunning flag and the renderer reference are the shared
 * state that keeps repeated starts from stacking overlays.
 */
package com.cf.balalaper.modules.music

import android.content.Context
import com.cf.balalaper.modules.melody.MelodyStore
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.utils.Logger
import com.cf.balalaper.utils.ScreenStateMonitor
import kotlin.LazyThreadSafetyMode

class VisualizerManager private constructor() {

    /**
     * Guards startVisualizer, so repeated foreground events or start calls create at most one
     * VisualizerFloatController until stopVisualizer resets it.
     */
    private var isRunning = false

    private var renderer: VisualizerFloatController? = null

    private val contextLazy: Context by lazy(LazyThreadSafetyMode.NONE) { DeviceUtils.getContext() }

    fun start() {
        startVisualizer()
        registerListener()
    }

    fun init() {
        Logger.logDebugToFile("VisualizerService","VisualizerManager init")
        if (MelodyStore.isEnabled()){
            registerListener()
        }
    }

    fun stop() {
        unregisterListener()
        stopVisualizer()
    }

    private fun registerListener() {
        ScreenStateMonitor.instance.addListener(listener)
    }

    private fun unregisterListener() {
        ScreenStateMonitor.instance.removeListener(listener)
    }

    private fun startVisualizer() {
        if (isRunning) {
            return
        }
        isRunning = true
        renderer = VisualizerFloatController(getContext())
        renderer?.show()
    }

    /**
     * With no renderer this only resets the flag, so stop also works when nothing was ever shown.
     */
    private fun stopVisualizer() {
        isRunning = false
        renderer?.hide()
        renderer = null
    }

    private fun getContext():Context{
        return contextLazy
    }

    private val listener = object : ScreenStateMonitor.StateListener{
        override fun onForegroundChanged(foreground: Boolean) {
            if (foreground) {
                startVisualizer()
            } else {
                if (MelodyStore.showScene == 2) {
                    stopVisualizer()
                }
            }
        }
    }

    companion object {

        private var instance: VisualizerManager? = null

        fun getInstance(): VisualizerManager {
            if (instance == null) {
                instance = VisualizerManager()
            }
            return instance!!
        }
    }
}
