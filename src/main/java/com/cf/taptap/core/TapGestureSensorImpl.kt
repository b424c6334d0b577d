package com.cf.taptap.core

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Handler
import android.os.Looper
import com.google.android.systemui.columbus.sensors.GestureSensor
import com.google.android.systemui.columbus.sensors.config.GestureConfiguration
import kotlin.math.abs

/**
 * Detects back taps with the accelerometer. A tap is a jolt along the z axis (through the screen) that stands out
 * from gravity by more than the threshold (lower the more sensitive the configuration); taps less than
 * [TAP_GAP_MS] apart make one gesture, reported with its tap count once the taps stop.
 */
class TapGestureSensorImpl(context: Context, private val config: GestureConfiguration) : GestureSensor(), SensorEventListener {
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val handler = Handler(Looper.getMainLooper())
    private var listening = false
    private var gravityZ = Float.NaN
    private var lastTapNs = Long.MIN_VALUE / 2
    private var taps = 0
    private val reportTaps = Runnable {
        if (taps >= 2) reportGestureDetected(minOf(taps, 3))
        taps = 0
    }

    override fun startListening() {
        val accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ?: return
        listening = sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST, handler)
    }

    override fun stopListening() {
        sensorManager.unregisterListener(this)
        handler.removeCallbacks(reportTaps)
        listening = false
        gravityZ = Float.NaN
        taps = 0
    }

    override fun isListening() = listening

    override fun onSensorChanged(event: SensorEvent) {
        val z = event.values[2]
        if (gravityZ.isNaN()) gravityZ = z
        val jolt = abs(z - gravityZ)
        // the slowly changing part of the z reading is gravity
        gravityZ += (z - gravityZ) * 0.1f
        if (jolt < 0.1f / config.sensitivity || event.timestamp - lastTapNs < DEBOUNCE_NS) return
        lastTapNs = event.timestamp
        taps++
        handler.removeCallbacks(reportTaps)
        handler.postDelayed(reportTaps, TAP_GAP_MS)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    companion object {
        const val TAP_GAP_MS = 400L
        /** A tap shakes the phone for a few readings; they count once. */
        const val DEBOUNCE_NS = 80_000_000L
    }
}
