/*
 * Reads the current battery snapshot from the sticky battery-changed broadcast and copies the
 * level, charging state and plug type into a fresh BatteryState on each call.
 */
package com.cf.balalaper.utils

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

object BatteryUtils {

    class BatteryState {
        var batteryLevel: Int = 0
        var charging: Boolean = false
        var usbPlugged: Boolean = false
        var acPlugged: Boolean = false
    }

    fun getBatteryState(context: Context): BatteryState {
        val result = BatteryState()
        // A null receiver returns the last sticky broadcast without registering anything; if that
        // broadcast is null, the state keeps its defaults of 0 and false.
        val batteryStatus: Intent? = ContextWrapper(context.applicationContext)
            .registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        batteryStatus?.apply {
            val level = getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale = getIntExtra(BatteryManager.EXTRA_SCALE, -1)
            // Scales the raw level to a whole percentage, e.g. level 45 with scale 50 gives 90.
            result.batteryLevel = level * 100 / scale
            val status = getIntExtra(BatteryManager.EXTRA_STATUS, -1)
            // Full counts as charging, so a device at 100 % on the charger still reports true.
            val isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager.BATTERY_STATUS_FULL
            result.charging = isCharging

            val chargePlug = getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
            val acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC
            val usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB
            result.usbPlugged = usbCharge
            result.acPlugged = acCharge
        }
        return result
    }
}
