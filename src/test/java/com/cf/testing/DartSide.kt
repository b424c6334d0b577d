package com.cf.testing

import android.os.Looper
import com.cf.balalaper.common.rpc.RpcClient
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.FlutterException
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMethodCodec
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference

/**
 * Plays the Dart side of plugin MethodChannels on a stand-in engine holding the given plugins; with none given,
 * the engine registers the app's plugins itself (GeneratedPluginRegistrant), as the app's engine does, unless
 * registerApp is false.
 */
class DartSide(vararg plugins: FlutterPlugin, registerApp: Boolean = plugins.isEmpty()) {
    private val codec = StandardMethodCodec.INSTANCE
    val engine = FlutterEngine(RuntimeEnvironment.getApplication(), null, registerApp)
        .also { e -> plugins.forEach { e.plugins.add(it) } }

    /** Calls that native code made to Dart on the channels passed to listen. */
    val received = CopyOnWriteArrayList<MethodCall>()

    fun listen(channel: String) = engine.dartExecutor.setDartMessageHandler(channel) { msg, reply ->
        received.add(codec.decodeMethodCall(msg))
        reply.reply(null)
    }

    /**
     * Plays Dart's half of the app's RPC bridge on this engine: native calls (proxy name as method, its method
     * under "method") are recorded in received and answered with {"data": answer(call)}.
     */
    fun answerRpc(answer: (MethodCall) -> Any?) {
        RpcClient.register(engine)
        engine.dartExecutor.setDartMessageHandler(RpcClient.CHANNEL_NAME) { msg, reply ->
            val call = codec.decodeMethodCall(msg)
            received.add(call)
            reply.reply(codec.encodeSuccessEnvelope(mapOf("data" to answer(call))))
        }
    }

    /** Calls [method] of the native proxy [proxy] through the RPC bridge as Dart does; the answer's data. */
    fun rpc(proxy: String, method: String, args: Any? = null) =
        (call(RpcClient.CHANNEL_NAME, proxy, mapOf("method" to method, "args" to args)) as? Map<*, *>)?.get("data")

    /** Calls a method that gets no reply (its results come back as calls to Dart). */
    fun send(channel: String, method: String, args: Any? = null) =
        engine.dartExecutor.handleMessageFromDart(channel, codec.encodeMethodCall(MethodCall(method, args))) {}

    /** Calls a method as Dart does and waits for the reply: its value, a FlutterException, or NOT_IMPLEMENTED. */
    fun call(channel: String, method: String, args: Any? = null): Any? {
        val answer = AtomicReference<Any?>(NO_REPLY)
        engine.dartExecutor.handleMessageFromDart(channel, codec.encodeMethodCall(MethodCall(method, args))) { r ->
            answer.set(if (r == null) NOT_IMPLEMENTED else try { codec.decodeEnvelope(r) } catch (e: FlutterException) { e })
        }
        waitFor { answer.get() !== NO_REPLY }
        return answer.get()
    }

    companion object {
        val NOT_IMPLEMENTED = Any()
        private val NO_REPLY = Any()

        /** Runs block off the main thread while the main looper runs (for replies delivered on it); its result. */
        fun <T> offMain(block: suspend () -> T): T {
            val result = GlobalScope.async { block() }
            waitFor { result.isCompleted }
            return runBlocking { result.await() }
        }

        /** Runs the main looper until check holds (20 s at most, or [seconds]). */
        fun waitFor(seconds: Int = 20, check: () -> Boolean) {
            val end = System.currentTimeMillis() + seconds * 1000L
            while (true) {
                shadowOf(Looper.getMainLooper()).idle()
                if (check() || System.currentTimeMillis() > end) break
                Thread.sleep(10)
            }
            assertTrue(check())
        }
    }
}
