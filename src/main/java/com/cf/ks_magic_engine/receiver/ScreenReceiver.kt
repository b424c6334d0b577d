package com.cf.ks_magic_engine.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * Screen on / off and user-present (unlocked) events for one listener.
 */
class ScreenReceiver(private val context: Context) : BroadcastReceiver() {
    interface Listener {
        fun onScreenOn()
        fun onScreenOff()
        fun onPresent()
    }

    private var listener: Listener? = null

    fun register(listener: Listener) {
        this.listener = listener
        context.registerReceiver(this, IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_SCREEN_OFF)
            addAction(Intent.ACTION_USER_PRESENT)
        })
    }

    fun unregister() {
        if (listener != null) context.unregisterReceiver(this)
        listener = null
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            Intent.ACTION_SCREEN_ON -> listener?.onScreenOn()
            Intent.ACTION_SCREEN_OFF -> listener?.onScreenOff()
            Intent.ACTION_USER_PRESENT -> listener?.onPresent()
        }
    }
}
