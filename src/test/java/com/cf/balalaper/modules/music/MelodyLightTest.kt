package com.cf.balalaper.modules.music

import android.content.Intent
import com.cf.balalaper.modules.melody.MelodyEffect
import com.cf.balalaper.modules.melody.MelodyProxy
import com.cf.balalaper.modules.melody.MelodyStore
import com.cf.balalaper.modules.music.data.VisualizerColor
import com.cf.balalaper.modules.music.view.BarVisualizer
import com.cf.balalaper.modules.music.view.VisualizerView
import com.cf.balalaper.utils.DeviceUtils
import com.cf.cffloat.FloatWindowManager
import com.tencent.mmkv.MMKV
import com.cf.testing.DartSide
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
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

    @Test
    fun withNoCloudValueTheBuiltInEffectCatalogueIsUsed() {
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody("""{"resp_common":{"ret":1,"msg":"no such ckey"}}"""))
        System.setProperty("wp.api.host", server.url("").toString().trimEnd('/'))
        try {
            val info = DartSide.offMain { MelodyProxy.getMelodyInfo() }
            assertEquals("/config/get/by/ckey?ckey=android_melody_info1", server.takeRequest().path)
            assertEquals(listOf(2, 3, 7, 11, 1000, 1001), info.effects.map { it.id })
            assertEquals(listOf(2, 1001), info.effects.filter { it.vip_type == 0 }.map { it.id }) // the rest need VIP
            assertEquals(listOf(34992, 91024, 10093370), info.effects[0].colors)
            assertEquals(2, info.colors.size)
        } finally {
            System.clearProperty("wp.api.host")
            server.shutdown()
        }
    }
}
