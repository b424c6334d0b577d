/*
 * Keeps one process-wide registration of a phone-state listener with TelephonyManager, so that
 * call-state changes drive a floating call-show view. startListening wraps a new CallShowView in a
 * CallShowStateListener and registers it for call-state events. stopListening unregisters it and
 * clears the flag, so the next start builds a fresh view. Instances come from getOrCreate.
 */
package com.cf.balalaper.modules.callshow.core

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import com.cf.balalaper.modules.callshow.CallShowSettings
import com.cf.balalaper.modules.callshow.view.CallShowView
import com.cf.balalaper.utils.DeviceUtils

@SuppressLint("StaticFieldLeak")
class CallShowManager private constructor() {

    /**
     * NONE mode means no locking, so the first access is not guarded against concurrent callers.
     */
    private val context by lazy(LazyThreadSafetyMode.NONE) {
        DeviceUtils.context
    }

    private val telephonyManager by lazy(LazyThreadSafetyMode.NONE) {
        context.getSystemService(
            Context.TELEPHONY_SERVICE
        ) as TelephonyManager
    }

    private var listener: PhoneStateListener? = null
    private var listening = false

    fun startIfEnabled() {
        // Listening starts only when CallShowSettings reports it is ready.
        if (!CallShowSettings.isReady()) return
        startListening()
    }

    fun startListening() {
        if (listening) return
        // The flag makes repeated start calls no-ops until stopListening resets it.
        listening = true

        // A new view is built for each registration, so nothing from an earlier session is reused.
        listener = CallShowStateListener(CallShowView(context))
        telephonyManager.listen(
            listener,
            PhoneStateListener.LISTEN_CALL_STATE
        )
    }

    fun stopListening() {
        // Nothing registered yet (or already unregistered): TelephonyManager rejects a null listener
        listener?.let { telephonyManager.listen(it, PhoneStateListener.LISTEN_NONE) }
        // Clearing both fields lets a later startListening register again from scratch.
        listener = null
        listening = false
    }

    companion object {

        private var instance: CallShowManager? = null

        /**
         * Creates the instance on the first call and returns the same one afterwards; the null
         * check is not synchronized.
         */
        fun getOrCreate(): CallShowManager {
            if (instance == null) instance = CallShowManager()
            return instance!!
        }

    }

}
