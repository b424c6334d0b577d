package com.cf.stepcount

import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import com.cf.testing.DartSide
import org.robolectric.RuntimeEnvironment
import com.cf.stepcount.b.StepRecord
import com.cf.stepcount.c.DateUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class StepCountTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun providerStoresAndReadsDaysThroughTheRepositories() {
        val writer = StepRecordRepository(context)
        writer.insert(StepRecord("2026-01-01", 500, 1_000L))
        writer.replace(StepRecord("2026-01-02", 700, 2_000L))
        writer.update(StepRecord("2026-01-01", 900, 1_500L))
        writer.replace(StepRecord(DateUtils.formatDate(), 1234, 3_000L))

        assertEquals(1234L, StepRepositoryImpl(context).getToday().step)
        val range = StepRepositoryImpl(context).queryRange(1_000L, 2_000L)
        assertEquals(listOf("2026-01-01" to 900L, "2026-01-02" to 700L), range.map { it.date to it.step })
    }

    @Test
    fun serviceCountsStepCounterDeltasAndSavesThemForToday() {
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER)
        shadowOf(sensorManager).addSensor(counter)
        val controller = Robolectric.buildService(StepService::class.java,
            Intent().setAction("show_notify").putExtra("claName", "com.cf.balalaper.MainActivity")).create().startCommand(0, 1)
        val service = controller.get()
        DartSide.waitFor { shadowOf(sensorManager).hasListener(service) }
        assertTrue(shadowOf(service).lastForegroundNotification != null)

        for (total in floatArrayOf(10_000f, 10_012f, 10_020f)) {
            service.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(counter).setValues(floatArrayOf(total)).build())
        }
        context.sendBroadcast(Intent(Intent.ACTION_SHUTDOWN))
        shadowOf(android.os.Looper.getMainLooper()).idle()

        assertEquals(20L, StepRepositoryImpl(context).getToday().step)
        controller.destroy()
    }
}
