package com.cf.balalaper.common.rpc

import android.os.Looper
import com.cf.balalaper.common.rpc.proxies.AccountManagerProxy
import com.cf.balalaper.common.rpc.proxies.EventBusProxy
import com.jeremyliao.liveeventbus.LiveEventBus
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.FlutterException
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMethodCodec
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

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
}
