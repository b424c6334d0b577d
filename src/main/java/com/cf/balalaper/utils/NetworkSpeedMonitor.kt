/*
 * Tracks download speed by sampling a received-byte counter. Each update divides the bytes
 * received since the previous sample by the elapsed seconds, formats the rate with a unit, and
 * stores it. It then passes the rate to the optional callback and to the listener.
 */
package com.cf.balalaper.utils

import android.net.TrafficStats
import java.util.Locale
import java.util.TimerTask

object NetworkSpeedMonitor {
    private var lastRxBytes = getRxBytes()
    private var lastTime = System.currentTimeMillis()
    private var listener: SpeedListener? = null
    private var lastSpeed = Pair("", "")

    private var timerTask = object : TimerTask() {
        override fun run() {
            update()
        }
    }

    private val UNITS = arrayOf("B", "KB", "MB", "GB", "TB")

    private fun getRxBytes(): Long {
        // When per-app counting reports unsupported, 0 is used as the counter.
        return if (TrafficStats.getUidRxBytes(DeviceUtils.info.context.applicationInfo.uid) == TrafficStats.UNSUPPORTED.toLong()) {
            0
        } else {
            TrafficStats.getTotalRxBytes()
        }
    }

    private fun formatSpeed(speed: Float, scale: Int): Pair<String, String> {
        var index = 0
        var tempSpeed = speed
        // Divides by 1024 until the value is at most 1024 or the last unit is reached: 3,500,000
        // B/s becomes about 3 MB/S.
        while (tempSpeed > 1024 && index < UNITS.size - 1) {
            tempSpeed /= 1024
            index++
        }
        return Pair(String.format(Locale.getDefault(), "%.${scale}f", tempSpeed), "${UNITS[index]}/S")
    }

    fun update(callback: ((Pair<String, String>) -> Unit)? = null) {
        val rxBytes = getRxBytes()
        val currentTime = System.currentTimeMillis()
        val speed = (rxBytes - lastRxBytes) / ((currentTime - lastTime) / 1000f)
        lastSpeed = formatSpeed(speed, 0)

        // The sample moves forward only after the rate is computed, so the next rate covers just
        // the following interval.
        lastTime = currentTime
        lastRxBytes = rxBytes

        callback?.invoke(lastSpeed)
        listener?.onSpeedChanged(lastSpeed)
    }

    interface SpeedListener {
        fun onSpeedChanged(pair: Pair<String, String>)
    }
}
