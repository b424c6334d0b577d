package com.cf.balalaper.modules.interstitial

import kotlinx.coroutines.launch
import kotlinx.coroutines.MainScope
import android.view.View
import com.cmcm.cfwallpaper.R
import com.cf.testing.DartSide
import com.cf.balalaper.modules.exitconfirm.ExitConfirmHelper
import android.content.SharedPreferences
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import com.cf.balalaper.ad.AdConfigProvider
import com.cf.balalaper.common.rpc.RpcClient
import com.cf.balalaper.modules.ad.BannerAdHelper
import com.cf.balalaper.modules.ad.config.AdConfigFilter
import com.cf.balalaper.modules.ad.config.AdDisplayLimiter
import com.cf.balalaper.utils.DeviceUtils
import com.tencent.mmkv.MMKV
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.StandardMethodCodec
import org.junit.Assert.assertEquals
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdShowRulesTest {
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
        // the daily show counts live for the process; each test starts the day afresh
        (AdDisplayLimiter::class.java.getDeclaredField("prefs").apply { isAccessible = true }.get(AdDisplayLimiter) as SharedPreferences).edit().clear().commit()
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

    @Test
    fun themeDetailBannerShowsInItsContainer() {
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        BannerAdHelper(activity).loadBannerAd(0, container, {}, null)
        shadowOf(Looper.getMainLooper()).idle()
        // banner_ad_delay_ms is 300 in the bundled rules
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        val banner = container.getChildAt(0) as ViewGroup
        assertEquals("Ad", (banner.getChildAt(0) as TextView).text)
    }

    @Test
    fun backOnMainAsksBeforeExitingWithTheExitFeedAd() {
        ShadowDialog.reset()
        var asked: Boolean? = null
        MainScope().launch { asked = ExitConfirmHelper.onBackPress(activity) } // as MainActivity's back press
        DartSide.waitFor { asked != null }
        assertEquals(true, asked)
        val dialog = ShadowDialog.getLatestDialog()
        val ad = dialog.findViewById<ViewGroup>(R.id.ad_container)
        // exit_app_ad_show_delay_ms is 200 in the bundled rules
        DartSide.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); ad.childCount > 0 }
        dialog.findViewById<View>(R.id.ok_btn).performClick()
        assertTrue(activity.isFinishing)
    }
}
