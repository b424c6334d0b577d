/*
 * Answers with TelecomManager.acceptRingingCall when ANSWER_PHONE_CALLS is granted. On an
 * exception it falls back to the inherited chain, starting at the media-session step.
 */
package com.cf.balalaper.modules.callshow.core.control

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.telecom.TelecomManager
import androidx.core.app.ActivityCompat
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.utils.Logger

// 通过 TelecomManager 接听
internal class TelecomAnswer : AnswerStrategy() {

    override fun answer() {
        try {
            val context = DeviceUtils.getContext()
            val systemService = context.getSystemService(Context.TELECOM_SERVICE)
            val telecomManager = systemService as TelecomManager
            val permissionState = ActivityCompat.checkSelfPermission(
                context, Manifest.permission.ANSWER_PHONE_CALLS
            )
            // Without the permission it returns after a debug log and tries no fallback.
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                Logger.logDebug("CallPhone", "on phone calls permission")
                return
            }
            telecomManager.acceptRingingCall()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Logger.logError("CallPhone", "telecomManager answer fail e=" + e.message)
            // Any Exception from the service lookup, the cast or the accept call reaches this
            // fallback.
            answerViaMediaSession()
        }
    }
}
