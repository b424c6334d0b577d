package com.cf.balalaper.modules.music

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cf.balalaper.common.ui.dialog.AIDrawPayWithVipDialog
import com.cf.balalaper.modules.melody.MelodyEffect
import com.cf.balalaper.modules.melody.MelodyProxy
import com.cf.balalaper.modules.melody.MelodyStore
import com.cf.balalaper.modules.melody.detail.MelodyActivity
import com.cf.balalaper.modules.melody.detail.MelodyColorAdapter
import com.cf.balalaper.modules.music.data.VisualizerColor
import com.cf.balalaper.modules.music.view.BarVisualizer
import com.cf.balalaper.modules.music.view.VisualizerView
import com.cf.balalaper.utils.DeviceUtils
import com.cf.cffloat.FloatWindowManager
import com.cf.testing.DartSide
import com.cmcm.cfwallpaper.R
import com.tencent.mmkv.MMKV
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
import org.robolectric.shadows.ShadowDialog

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
    fun withNoCloudValueTheBuiltInEffectCatalogueIsUsed() = withoutCloudValue { server ->
        val info = DartSide.offMain { MelodyProxy.getMelodyInfo() }
        assertEquals("/config/get/by/ckey?ckey=android_melody_info1", server.takeRequest().path)
        assertEquals(listOf(2, 3, 7, 11, 1000, 1001), info.effects.map { it.id })
        assertEquals(listOf(2, 1001), info.effects.filter { it.vip_type == 0 }.map { it.id }) // the rest need VIP
        assertEquals(listOf(34992, 91024, 10093370), info.effects[0].colors)
        assertEquals(2, info.colors.size)
    }

    @Test
    fun vipEffectsNeedVipAndAFreeEffectIsSet() = withoutCloudValue {
        val dart = DartSide(registerApp = false).apply { answerRpc { null } } // not VIP
        val page = Robolectric.buildActivity(MelodyActivity::class.java).setup().get()
        val effects = page.findViewById<RecyclerView>(R.id.rv_effect)
        DartSide.waitFor { effects.adapter?.itemCount == 7 } // the default, then the built-in catalogue
        effects.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        effects.layout(0, 0, 1080, 1920)
        fun setEffect(position: Int) {
            effects.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            page.findViewById<View>(R.id.iv_set_melody).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }

        setEffect(2) // CORNER_OUT, a VIP effect: first the permission page, which hands back through ChargeProxy
        dart.rpc("ChargeProxy", "start_set_as_permission")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowDialog.getLatestDialog() is AIDrawPayWithVipDialog)
        assertFalse(MelodyStore.effectInfo.id == 3)

        setEffect(1) // MIRROR_LINES, free
        assertEquals(2, MelodyStore.effectInfo.id)
        assertTrue(MelodyStore.switchAll)
    }

    @Test
    fun theColourDialogOpensFromTheMelodyScreenAndMarksThePickedColour() = withoutCloudValue {
        DartSide(registerApp = false).apply { answerRpc { null } }
        val page = Robolectric.buildActivity(MelodyActivity::class.java).setup().get()
        page.findViewById<View>(R.id.ll_color).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        val root = dialog.window!!.decorView
        val colours = root.findViewById<RecyclerView>(R.id.color_list)
        fun item(position: Int): View {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
            root.layout(0, 0, root.measuredWidth, root.measuredHeight)
            return colours.findViewHolderForAdapterPosition(position)!!.itemView
        }
        val swatch = item(1).findViewById<View>(R.id.v_color)
        assertTrue(swatch.width > 0 && swatch.height > 0)
        val shown = (0..1).map { ((item(it).findViewById<View>(R.id.v_color).background as GradientDrawable).color!!.defaultColor) }
        assertEquals((colours.adapter as MelodyColorAdapter).data.take(2).map { it.color or 0xFF000000.toInt() }, shown)
        item(1).performClick()
        assertEquals(View.VISIBLE, item(1).findViewById<View>(R.id.v_bg).visibility)
        assertEquals(View.GONE, item(0).findViewById<View>(R.id.v_bg).visibility)
        root.findViewById<View>(R.id.tv_set).performClick()
        assertFalse(dialog.isShowing)
    }

    /** Runs block with the app's server answering the catalogue request with an error: no cloud value. */
    private fun withoutCloudValue(block: (MockWebServer) -> Unit) {
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody("""{"resp_common":{"ret":1,"msg":"no such ckey"}}"""))
        System.setProperty("wp.api.host", server.url("").toString().trimEnd('/'))
        try {
            block(server)
        } finally {
            System.clearProperty("wp.api.host")
            server.shutdown()
        }
    }

    @Test
    fun closingAScreenOverAStillStartedOneKeepsTheServiceRunning() {
        MelodyStore.switchAll = true
        MelodyStore.effectInfo = MelodyEffect("bars", 7, 0, listOf(), 0, "", "", "", true)
        Robolectric.buildActivity(Activity::class.java).setup() // stays started underneath
        Robolectric.buildActivity(Activity::class.java).setup().pause().stop().destroy() // a translucent screen over it
        val actions = generateSequence { shadowOf(app).nextStartedService }.map { it.action }.toList()
        assertFalse("stop_service" in actions)
    }
}
