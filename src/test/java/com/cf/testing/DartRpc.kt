package com.cf.testing

import com.cf.balalaper.common.rpc.RpcClient
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.StandardMethodCodec
import org.robolectric.RuntimeEnvironment

/** Plays the Dart side of the RPC bridge: native's call proxy.method(args) gets answer's value as its data, null: "not implemented". */
fun dartRpc(answer: (proxy: String, method: String, args: Any?) -> Any?) {
    val engine = FlutterEngine(RuntimeEnvironment.getApplication(), null, false)
    RpcClient.register(engine)
    val codec = StandardMethodCodec.INSTANCE
    engine.dartExecutor.setDartMessageHandler(RpcClient.CHANNEL_NAME) { message, reply ->
        val call = codec.decodeMethodCall(message)
        val data = answer(call.method, call.argument<String>("method")!!, call.argument<Any>("args"))
        reply.reply(data?.let { codec.encodeSuccessEnvelope(mapOf("data" to it)) })
    }
}
