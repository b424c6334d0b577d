package com.cf.balalaper.common.rpc

import com.cf.balalaper.common.rpc.proxies.AccountManagerProxy
import com.cf.balalaper.common.rpc.proxies.ChargeProxy
import com.cf.balalaper.common.rpc.proxies.CommonProxy
import com.cf.balalaper.common.rpc.proxies.EventBusProxy
import com.cf.balalaper.common.rpc.proxies.LockProxy
import com.cf.balalaper.common.rpc.proxies.PaintingProxy
import com.cf.balalaper.common.rpc.proxies.PayProxy
import com.cf.balalaper.common.rpc.proxies.ReportProxy
import com.cf.balalaper.common.rpc.proxies.SkinProxy
import com.cf.balalaper.common.rpc.proxies.SystemNavigatorProxy
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withContext

/**
 * The RPC bridge to the Dart side: one MethodChannel on the FlutterEngine. Both ways a call is
 * the proxy name as the channel method and {"method": name, "args": value} as its arguments,
 * answered with {"data": value} (see [ChannelResult]).
 */
class RpcClient private constructor() {

    companion object {
        const val CHANNEL_NAME = "com.cf.balalaper/rpc"

        @JvmField
        val instance = RpcClient()

        @JvmStatic
        fun getInstance() = instance

        @JvmStatic
        fun register(engine: FlutterEngine) {
            instance.channel = MethodChannel(engine.dartExecutor.binaryMessenger, CHANNEL_NAME).apply {
                setMethodCallHandler(instance::onMethodCall)
            }
        }
    }

    private var channel: MethodChannel? = null

    /** Dart -> native: the handler of each proxy, by proxy name. */
    private val handlers: Map<String, (String, Any?) -> Any?> = mapOf(
        "EventBusProxy" to EventBusProxy::handleMethod,
        "AccountManagerProxy" to AccountManagerProxy::handleMethod,
        "ReportProxy" to ReportProxy::handleReport,
        "CommonProxy" to CommonProxy::handleMethod,
        "ChargeProxy" to ChargeProxy::handleMethod,
        "LockProxy" to LockProxy::dispatch,
        "SkinProxy" to SkinProxy::dispatch,
        "PayProxy" to PayProxy::dispatch,
        "PaintingProxy" to PaintingProxy::dispatch,
        "SystemNavigatorProxy" to SystemNavigatorProxy::dispatch,
    )

    private fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val handler = handlers[call.method] ?: return result.notImplemented()
        val method = call.argument<String>("method") ?: return result.error("-1", "no method", null)
        try {
            result.success(mapOf("data" to handler(method, call.argument<Any>("args"))))
        } catch (e: Exception) {
            result.error("-1", e.message, null)
        }
    }

    /**
     * Native -> Dart: calls [method] of the Dart proxy [channel]. Null when no engine is
     * registered, or when Dart answers an error or "not implemented".
     */
    suspend fun call(channel: String, method: String, args: Any?): String? {
        val methodChannel = this.channel ?: return null
        val request = HashMap<String, Any>().apply {
            put("method", method)
            args?.let { put("args", it) }
        }
        val reply = Channel<String?>(1)
        withContext(Dispatchers.Main.immediate) {
            methodChannel.invokeMethod(channel, request, ChannelResult(reply, channel, request))
        }
        return reply.receive()
    }

    /** Creates a Dart-side object of [name]; its handle, or null. */
    suspend fun create(name: String, arg: Any?): Long? =
        call("RpcInstance", "create", mapOf("name" to name, "arg" to arg))?.toLongOrNull()

    suspend fun release(handle: Long) {
        call("RpcInstance", "release", mapOf("handle" to handle))
    }

    suspend fun invoke(handle: Long, name: String, arg: Any?): String? =
        call("RpcInstance", "invoke", mapOf("handle" to handle, "name" to name, "arg" to arg))
}
