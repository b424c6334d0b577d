package com.cf.balalaper.modules.interstitial

import android.os.Looper
import androidx.activity.ComponentActivity
import com.cf.balalaper.ad.AdConfigProvider
import com.cf.balalaper.common.rpc.RpcClient
import com.cf.balalaper.modules.ad.config.AdConfigFilter
import com.cf.balalaper.utils.DeviceUtils
import com.tencent.mmkv.MMKV
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.StandardMethodCodec
import org.junit.Assert.assertFalse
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
class PageInterstitialAdControllerTest {
    /** What the Dart side answers, by method name: an old install of a user who is not VIP. */
    private val dart = mutableMapOf<String, Any>(
        "isVip" to false, "isSupportAdShow" to true, "getInstallTime" to System.currentTimeMillis() - 10 * 86_400_000L
    )
    private lateinit var activity: ComponentActivity

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        MMKV.initialize(app)
        DeviceUtils.setContext(app)
        AdConfigProvider.setStrategy(AdConfigFilter())
        val engine = FlutterEngine(app, null, false)
        RpcClient.register(engine)
        val codec = StandardMethodCodec.INSTANCE
        engine.dartExecutor.setDartMessageHandler(RpcClient.CHANNEL_NAME) { message, reply ->
            val method = codec.decodeMethodCall(message).argument<String>("method")
            reply.reply(codec.encodeSuccessEnvelope(mapOf("data" to dart[method])))
        }
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    }

    /** Main enters the home scene, as MainActivity does; returns whether an interstitial went up. */
    private fun enterScene(controller: PageInterstitialAdController): Boolean {
        ShadowDialog.reset()
        controller.initAdController(activity, activity)
        controller.onEnterShowAdScene(activity)
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowDialog.getLatestDialog()?.isShowing == true
    }

    @Test
    fun interstitialShowsThenWaitsForItsInterval() {
        val controller = PageInterstitialAdController()
        assertTrue(enterScene(controller))
        ShadowDialog.getLatestDialog().dismiss()
        controller.onExitShowAdScene(activity)
        // main_ad_show_interval is 30 s in the bundled rules
        assertFalse(enterScene(controller))
    }

    @Test
    fun vipUserGetsNoInterstitial() {
        dart["isVip"] = true
        assertFalse(enterScene(PageInterstitialAdController()))
    }

    @Test
    fun newUserGetsNoInterstitialOnTheFirstDay() {
        dart["getInstallTime"] = System.currentTimeMillis() - 60_000
        assertFalse(enterScene(PageInterstitialAdController()))
        assertNull(ShadowDialog.getLatestDialog())
    }
}
