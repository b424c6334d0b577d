package com.cf.effects.sdk

import android.app.Application

/**
 * Entry of the effects library: the host registers once per process.
 */
object EffectSdk {
    interface Listener {
        fun onResult(code: Int, data: String): Int
    }

    var application: Application? = null
        private set
    var channel: String = ""
        private set
    private var listener: Listener? = null

    fun initialize(application: Application, listener: Listener, channel: String) {
        this.application = application
        this.listener = listener
        this.channel = channel
    }
}
