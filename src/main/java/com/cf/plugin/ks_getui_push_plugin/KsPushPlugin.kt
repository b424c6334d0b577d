/*
 * Bridges Dart calls on the "ks_gt_push_plugin" channel to PushApi: onMethodCall matches the
 * method name, casts call.arguments to the type that branch expects, and replies with the API
 * result or null. Attaching to an engine creates the channel, keeps the application context and
 * hands the channel to KsPushIntentService, so push events return over the same channel; detaching
 * unhooks both. Dart must call "initialize" before any other API method, because PushApiImpl only
 * obtains its push manager there.
 */
package com.cf.plugin.ks_getui_push_plugin

import android.content.Context
import androidx.annotation.NonNull

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/** KsPushPlugin */
class KsPushPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Built on first use, so one PushApiImpl and its push manager serve every call made through
     * this plugin instance.
     */
    private val api: PushApi by lazy { PushApiImpl() }
    private lateinit var context: Context
    /**
     * Reorders the arguments to match PushApi, which takes msgId before actionId.
     */
    fun sendFeedbackMessage(taskId: String, actionId: Int,msgId:String) =
            api.sendFeedbackMessage(context, taskId, msgId, actionId)


    lateinit var channel: MethodChannel
    override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "ks_gt_push_plugin")
        channel.setMethodCallHandler(this)
        context = flutterPluginBinding.applicationContext
        KsPushIntentService.setChannel(channel)
    }

    override fun onDetachedFromEngine(@NonNull binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        KsPushIntentService.clearChannel()
    }

    override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: MethodChannel.Result) {
        when (call.method) {
            "setDebug" -> {
                // The lambda forwards each SDK debug line to Dart as onDebugLogCall. Passing false
                // changes nothing, because PushApiImpl only acts when the flag is true.
                api.setDebugLogger(context, call.arguments as Boolean) { channel.invokeMethod("onDebugLogCall", it) }
                result.success(null)
            }
            "getVersion" -> result.success(api.getVersion(context))
            "setTag" -> {
                api.setTags(context, (call.arguments as List<String>).toTypedArray())
                result.success(null)
            }
            "sendFeedbackMessage" -> {
                // A missing msgId becomes "0". A missing taskId or actionId fails its cast and
                // throws.
                val arguments = call.arguments as HashMap<String, Any>
                result.success(sendFeedbackMessage(arguments["taskId"] as String,
                        arguments["actionId"] as Int,(arguments["msgId"]?:"0") as String ))
            }
            "getClientId" -> result.success(api.getClientId(context))
            "initialize" -> {
                api.initialize(context)
                result.success(null)
            }
            "sendAppLinkFeedback" -> result.success(api.sendAppLinkFeedback(context, call.arguments as String))
            "turnOnPush" -> {
                api.turnOnPush(context)
                result.success(null)
            }
            "turnOffPush" -> {
                api.turnOffPush(context)
                result.success(null)
            }
            "setHwBadgeNum" -> {
                result.success(api.setBadgeNum(context, call.arguments as Int))
            }
            "bindAlias" ->  result.success(api.bindAlias(context, call.arguments as String))
            "unBindAlias" ->  result.success(api.unbindAlias(context, call.arguments as String))
            "setSilentTime" -> {
                // beginHour and duration must both be present as Int and are passed to the SDK
                // unchanged.
                val arguments = call.arguments as HashMap<String, Any>
                val beginHour = arguments["beginHour"] as Int
                val duration = arguments["duration"] as Int
                result.success(api.setSilentTime(context, beginHour, duration))
            }
            else -> {
                // Unknown method names are reported back to Dart as not implemented.
                result.notImplemented()
            }
        }
    }
}
