/*
 * Turns TelephonyManager call-state callbacks into calls on a CallShowListener. Ringing passes the
 * incoming number to onMessage, while idle and off-hook both call onShow. Any other state is
 * ignored.
 */
package com.cf.balalaper.modules.callshow.core

import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import com.cf.balalaper.utils.Logger

class CallShowStateListener(private val iCallShowView: CallShowListener) : PhoneStateListener() {
    override fun onCallStateChanged(state: Int, phoneNumber: String?) {
        super.onCallStateChanged(state, phoneNumber)
        Logger.logDebug(TAG, "state=$state number=$phoneNumber")
        when (state) {
            // Idle means the call ended and off-hook means it was answered or is being dialed;
            // CallShowView treats onShow as a dismissal.
            TelephonyManager.CALL_STATE_IDLE -> iCallShowView.onShow()
            TelephonyManager.CALL_STATE_OFFHOOK -> iCallShowView.onShow()
            // The number may be null, and it is passed on unchanged.
            TelephonyManager.CALL_STATE_RINGING -> iCallShowView.onMessage(phoneNumber)
        }
    }

    companion object {
        private const val TAG = "CallShowStateListener"
    }
}
