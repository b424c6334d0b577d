package com.cf.balalaper.modules.music

import android.content.Intent
import com.cf.balalaper.modules.melody.MelodyEffect
import com.cf.balalaper.modules.melody.MelodyStore
import com.cf.balalaper.modules.music.data.VisualizerColor
import com.cf.balalaper.modules.music.view.BarVisualizer
import com.cf.balalaper.modules.music.view.VisualizerView
import com.cf.balalaper.utils.DeviceUtils
import com.cf.cffloat.FloatWindowManager
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MelodyLightTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        DeviceUtils.setContext(app)
        MMKV.initialize(app)
    }

    @Test
    fun melodySwitchStartsTheForegroundServiceAndTheEdgeLightWindow() {
        // switched off: nothing starts
        MelodyStore.switchAll = false
        VisualizerService.startService(app)
        assertNull(shadowOf(app).nextStartedService)

        MelodyStore.switchAll = true
        MelodyStore.effectInfo = MelodyEffect("bars", 7, 0, listOf(), 0, "", "", "", true)
        VisualizerService.startService(app)
        val started = shadowOf(app).nextStartedService
        assertNotNull(started)
        val service = Robolectric.buildService(VisualizerService::class.java, started).create().startCommand(0, 1).get()
        assertNotNull(shadowOf(service).lastForegroundNotification)
        assertTrue(FloatWindowManager.isShow(VisualizerFloatController.VISUALIZER_FLOAT_TAG))

        service.onStartCommand(Intent(app, VisualizerService::class.java).setAction("stop_service"), 0, 2)
        assertFalse(FloatWindowManager.isShow(VisualizerFloatController.VISUALIZER_FLOAT_TAG))
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun chosenColoursReachTheRenderer() {
        val view = VisualizerView(app, 7)
        view.setColor(VisualizerColor(intArrayOf(0xFF0000FF.toInt(), 0xFF00FF00.toInt(), 0xFFFF0000.toInt())))
        // sorted by luminance: blue, red, green; the middle band takes red
        assertEquals(0xFFFF0000.toInt(), (view.renderer as BarVisualizer).colorMid)
    }
}
