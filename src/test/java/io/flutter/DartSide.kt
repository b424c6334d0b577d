package io.flutter

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMethodCodec
import org.robolectric.shadows.ShadowLooper

/** Plays the Dart side of a FlutterEngine: calls a method on a channel as Dart code would and returns the answer. */
object DartSide {
    /** The answer of a call that was answered notImplemented (or that no handler took). */
    val NOT_IMPLEMENTED = Any()

    /** Sends a method call that gets no answer (the plugin answers through later calls to Dart). */
    fun send(engine: FlutterEngine, channel: String, method: String, args: Any? = null) {
        engine.dartExecutor.handleMessageFromDart(channel, StandardMethodCodec.INSTANCE.encodeMethodCall(MethodCall(method, args))) {}
    }

    /** Records the method calls that native code makes to Dart on [channel], each answered with null. */
    fun listen(engine: FlutterEngine, channel: String): List<MethodCall> {
        val calls = mutableListOf<MethodCall>()
        engine.dartExecutor.setDartMessageHandler(channel) { message, reply ->
            calls += StandardMethodCodec.INSTANCE.decodeMethodCall(message)
            reply.reply(null)
        }
        return calls
    }

    /** An error answer is thrown as io.flutter.plugin.common.FlutterException. */
    fun call(engine: FlutterEngine, channel: String, method: String, args: Any? = null, timeoutMs: Long = 5000): Any? {
        var replied = false
        var answer: Any? = null
        val codec = StandardMethodCodec.INSTANCE
        engine.dartExecutor.handleMessageFromDart(channel, codec.encodeMethodCall(MethodCall(method, args))) { reply ->
            answer = if (reply == null) NOT_IMPLEMENTED else codec.decodeEnvelope(reply)
            replied = true
        }
        val end = System.currentTimeMillis() + timeoutMs
        while (!replied && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        check(replied) { "no answer to $method on $channel" }
        return answer
    }
}
