/*
 * Hangs up with TelecomManager.endCall when the ANSWER_PHONE_CALLS permission is granted. If an
 * exception is thrown, it falls back to the inherited ITelephony step and then to the
 * media-session step.
 */
package com.cf.balalaper.modules.callshow.core.control

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.telecom.TelecomManager
import androidx.core.app.ActivityCompat
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.utils.Logger

// 通过 TelecomManager 挂断
internal class TelecomHangUp : HangUpStrategy() {

    override fun hangUp() {
        try {
            val context = DeviceUtils.getContext()
            val systemService = context.getSystemService(Context.TELECOM_SERVICE)
            val telecomManager = systemService as TelecomManager
            val permissionState = ActivityCompat.checkSelfPermission(
                context, Manifest.permission.ANSWER_PHONE_CALLS
            )
            // When the permission is missing it returns quietly, with no log and no fallback.
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                return
            }
            telecomManager.endCall()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Logger.logError("CallPhone", "onHangUp fail e=" + e.message)
            // Starts the inherited chain, which goes on to the media-session step if the binder
            // call throws.
            hangUpViaAidl()
        }
    }

}
