package com.cf.taptap.core

import android.content.Context
import com.cf.taptap.core.actions.ChannelAction
import com.google.android.systemui.columbus.PowerManagerWrapper
import com.google.android.systemui.columbus.sensors.GestureSensor

/**
 * Runs the back-tap gesture: while demo mode is on and a double- or triple-tap action is set, the gesture sensor
 * listens; a double tap triggers the first double-tap action, a triple tap the first triple-tap action. Taps count
 * only while the screen is on.
 */
class TapColumbusService(
    context: Context,
    private val gestureSensor: GestureSensor,
    private val powerManager: PowerManagerWrapper,
) : GestureSensor.Listener {
    var actions: List<ChannelAction> = emptyList()
    var tripleTapActions: MutableList<ChannelAction> = mutableListOf()
    private var activeTripleAction: ChannelAction? = null
    private var demoMode = false

    init {
        gestureSensor.setGestureListener(this)
    }

    fun setDemoMode(enabled: Boolean) {
        demoMode = enabled
        updateSensorListener()
    }

    fun updateSensorListener() {
        val listen = demoMode && (actions.isNotEmpty() || activeTripleAction != null)
        if (listen && !gestureSensor.isListening) gestureSensor.startListening()
        if (!listen && gestureSensor.isListening) gestureSensor.stopListening()
    }

    fun updateActiveActionTriple() {
        activeTripleAction = tripleTapActions.firstOrNull()
        updateSensorListener()
    }

    override fun onGestureDetected(sensor: GestureSensor, tapCount: Int) {
        if (!powerManager.isInteractive) return
        when (tapCount) {
            2 -> actions.firstOrNull()?.onTrigger()
            3 -> activeTripleAction?.onTrigger()
        }
    }
}
