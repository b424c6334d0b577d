package com.cf.stepcount.a

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import kotlin.math.sqrt

/**
 * Step counting from the accelerometer, for devices without a step sensor: a step is a rise of the
 * acceleration magnitude above the threshold after it fell below it, at most one per 250 ms.
 * Reports the running total (base step plus steps counted).
 */
class StepCounterHelper {
    private var step = 0L
    private var above = false
    private var lastStepTime = 0L
    private var onStepChanged: ((Long) -> Unit)? = null

    private val listener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            if (event.sensor?.type != Sensor.TYPE_ACCELEROMETER) return
            val (x, y, z) = event.values
            val magnitude = sqrt(x * x + y * y + z * z)
            if (!above && magnitude > 11.5f) {
                above = true
                val now = event.timestamp / 1_000_000L
                if (now - lastStepTime >= 250L) {
                    lastStepTime = now
                    step++
                    onStepChanged?.invoke(step)
                }
            } else if (above && magnitude < 9.0f) {
                above = false
            }
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
    }

    fun setBaseStep(base: Long) {
        step = base
    }

    fun getListener(): SensorEventListener = listener

    fun setOnStepChanged(callback: (Long) -> Unit) {
        onStepChanged = callback
    }
}
