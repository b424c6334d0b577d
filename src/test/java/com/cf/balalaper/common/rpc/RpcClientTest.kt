package com.cf.balalaper.common.rpc

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.cf.balalaper.common.account.AccountStore
import com.cf.balalaper.common.net.WpHttpUtilWrapper
import com.cf.balalaper.common.rpc.proxies.SystemNavigatorProxy
import com.cf.balalaper.common.ui.dialog.PayWithAdDialog
import com.cf.balalaper.modules.common.beans.staticwp.StaticWallpaper
import com.cf.balalaper.modules.common.list_data_adapter.StaticWallpaperItem
import com.cf.balalaper.modules.login.LoginDelegateActivity
import com.cf.balalaper.modules.melody.detail.MelodyActivity
import com.cf.balalaper.modules.popup.ToggleListener
import com.cf.balalaper.utils.CommonUtils
import com.cf.testing.DartSide
import com.cf.testutil.tapOnScreen
import com.cmcm.cfwallpaper.R
import com.cf.balalaper.common.rpc.proxies.AccountManagerProxy
import com.cf.balalaper.common.rpc.proxies.EventBusProxy
import com.jeremyliao.liveeventbus.LiveEventBus
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.FlutterException
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMethodCodec
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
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
class RpcClientTest {
    private val codec = StandardMethodCodec.INSTANCE
    private lateinit var engine: FlutterEngine

    @Before
    fun setUp() {
        engine = FlutterEngine(RuntimeEnvironment.getApplication(), null, false)
        RpcClient.register(engine)
    }

    /** Dart calls proxy [proxy]; returns the decoded answer, or "notImplemented". */
    private fun callFromDart(proxy: String, method: String, args: Any?): Any? {
        var answer: java.nio.ByteBuffer? = null
        val call = MethodCall(proxy, mapOf("method" to method, "args" to args))
        engine.dartExecutor.handleMessageFromDart(RpcClient.CHANNEL_NAME, codec.encodeMethodCall(call)) { answer = it }
        return answer?.let { codec.decodeEnvelope(it) } ?: "notImplemented"
    }

    /** Plays the Dart side: records each call and answers with [answer]. */
    private fun dartAnswers(calls: MutableList<MethodCall>, answer: (MethodCall) -> Any?) {
        engine.dartExecutor.setDartMessageHandler(RpcClient.CHANNEL_NAME) { message, reply ->
            val call = codec.decodeMethodCall(message)
            calls.add(call)
            reply.reply(codec.encodeSuccessEnvelope(mapOf("data" to answer(call))))
        }
    }

    @Test
    fun dartCallIsRoutedToTheProxyHandler() {
        var received: Any? = null
        LiveEventBus.get("rpc_test_event", Any::class.java).observeForever { received = it }

        val answer = callFromDart("EventBusProxy", "send", mapOf("event" to "rpc_test_event", "param" to "hello"))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(mapOf("data" to true), answer)
        assertEquals("hello", received)
        assertEquals("notImplemented", callFromDart("NoSuchProxy", "send", null))
    }

    @Test
    fun withoutDartTheVipGateStaysClosed() = runBlocking {
        assertNull(RpcClient.instance.call("RpcPreviewProxy", "buyVip", mapOf("amount" to 15)))
        assertFalse(AccountManagerProxy.isVip())
        assertFalse(AccountManagerProxy.isLogin())

        val calls = ArrayList<MethodCall>()
        dartAnswers(calls) { it.argument<String>("method") == "isVip" }
        assertTrue(AccountManagerProxy.isVip())
        assertEquals("AccountManagerProxy", calls[0].method)
    }

    @Test
    fun cachedEventsReachDartOnceItRegisters() {
        val calls = ArrayList<MethodCall>()
        dartAnswers(calls) { "ok" }
        runBlocking {
            EventBusProxy.dispatch("rpc_cached", mapOf("n" to 1), cacheIfUnregistered = true)
        }
        assertTrue(calls.isEmpty())

        assertEquals(mapOf("data" to true), callFromDart("EventBusProxy", "register", mapOf("event" to "rpc_cached")))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, calls.size)
        assertEquals("send", calls[0].argument<String>("method"))
        assertEquals(mapOf("event" to "rpc_cached", "param" to mapOf("n" to 1)), calls[0].argument<Map<String, Any?>>("args"))
    }

    @Test
    fun aHandlerFailureIsAnsweredAsAnError() {
        // ReportProxy casts "result" even for action_start: without it the call fails, and Dart
        // gets an error instead of a crash.
        assertThrows(FlutterException::class.java) {
            callFromDart("ReportProxy", "func_ocpa_report", mapOf("action" to "action_start"))
        }
        assertEquals(mapOf("data" to null), callFromDart("ReportProxy", "func_ocpa_report",
            mapOf("action" to "action_result", "result" to "result_success")))
    }

    @Test
    fun dartReachesEachNativeProxy() {
        assertEquals(mapOf("data" to null), callFromDart("ChargeProxy", "set_mute_switch", mapOf("switch_key" to false)))
        assertEquals(mapOf("data" to false), callFromDart("ChargeProxy", "get_mute_switch", null))
        callFromDart("LockProxy", "set_lock_duration", mapOf("duration" to 45))
        assertEquals(mapOf("data" to 45L), callFromDart("LockProxy", "get_lock_duration", null))
        callFromDart("SkinProxy", "set_lock_sound", mapOf("key_result" to true))
        assertEquals(mapOf("data" to true), callFromDart("SkinProxy", "get_lock_sound", null))
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        callFromDart("CommonProxy", "open_melody", null)
        assertEquals(MelodyActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        callFromDart("PaintingProxy", "shareStart", null)
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading.isShowing)
        callFromDart("PaintingProxy", "shareEnd", null)
        assertFalse(loading.isShowing)
        assertEquals(mapOf("data" to false), callFromDart("PayProxy", "show_first_dialog", mapOf("source" to 3)))
        SystemNavigatorProxy.setCurrentActivity(activity)
        assertEquals(mapOf("data" to true), callFromDart("SystemNavigatorProxy", "SystemNavigator.pop", null))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun appServerCallsCarryTheSessionAndAnExpiredOneIsCleared() {
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody("""{"resp_common":{"ret":0},"data":{"n":1}}"""))
        server.enqueue(MockResponse().setBody("""{"resp_common":{"ret":4001002,"msg":"expired"}}"""))
        System.setProperty("wp.api.host", server.url("").toString().trimEnd('/'))
        try {
            AccountStore.token = "tk1"
            fun post() = DartSide.offMain { WpHttpUtilWrapper.create(String::class.java).path("/user/note/latest/list").build().post() }
            assertEquals("""{"n":1}""", post().response)
            val request = server.takeRequest()
            assertEquals("/user/note/latest/list", request.path)
            assertEquals("tk1", JSONObject(request.body.readUtf8()).getJSONObject("common").getString("token"))
            assertFalse(post().isSuccess)
            assertEquals("", AccountStore.token)
        } finally {
            System.clearProperty("wp.api.host")
            server.shutdown()
        }
    }

    @Test
    fun payWithAdUnlocksOnlyThroughAWatchedAd() {
        CommonUtils.initSdks(RuntimeEnvironment.getApplication()) // as after the privacy consent: ads set up
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var result: Boolean? = null
        fun payDialog() = PayWithAdDialog(activity, StaticWallpaperItem(StaticWallpaper().apply { id = 7; ptype = 1 }),
            object : ToggleListener { override fun onResult(isEnabled: Boolean) { result = isEnabled } }, null).also { it.show() }

        // buying VIP instead needs a login first: nothing is unlocked and the login page opens
        payDialog().findViewById<View>(R.id.tv_ad_vip_btn)!!.performClick()
        DartSide.waitFor { shadowOf(activity).peekNextStartedActivity()?.component?.className == LoginDelegateActivity::class.java.name }
        assertEquals(false, result)

        result = null
        tapOnScreen(payDialog().findViewById(R.id.lv_ad_btn)!!) // the reward video, watched to its end
        DartSide.waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            result != null
        }
        assertEquals(true, result)
    }
}
