/*
 * Answers calls on the "ks_ocpa_plugin" channel. initialize creates the OcpaReport and fills
 * Environment.SHARED; report and isOrganicUser reply with an error until that has happened. report
 * and getOAID use the OAID stored in OaidManager and request one first when it is empty. Replies
 * that come from asynchronous callbacks are posted to the main looper before the result is
 * completed. getOrganicUser reads the user state without checking initialization.
 */
package com.cf.ks_ocpa_plugin

import android.os.Handler
import android.os.Looper
import com.cf.ks_ocpa_plugin.ocpa.OcpaReport
import com.cf.ks_ocpa_plugin.ocpa.oaid.OaidManager
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/** OcpaPlugin */
class OcpaPlugin: FlutterPlugin, MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel
  /**
   * Null until handleInitialize runs; each later initialize replaces it.
   */
  private var reporter: OcpaReport? = null

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "ks_ocpa_plugin")
    channel.setMethodCallHandler(this)
    // The application context is kept for the OAID requests made in report and getOAID.
    Environment.SHARED.context = flutterPluginBinding.applicationContext
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Only the handler is cleared; the reporter and Environment.SHARED keep their values.
    channel.setMethodCallHandler(null)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    when (call.method) {
      "getOrganicUser" -> result.success(OcpaReport.getUserState())
      "report" -> handleReport(call = call, result = result)
      "getOAID" -> handleGetOaid(call = call, result = result)
      "initialize" -> handleInitialize(call = call, result = result)
      "isOrganicUser" -> handleIsOrganicUser(call = call, result = result)
      else -> result.notImplemented()
    }
  }

  private fun handleIsOrganicUser(call: MethodCall, result: Result) {
    if (null == reporter) {
      result.error("-1", "OCPA reporter not initialized", null)
      return
    }

    // States 0 and 1 both reply false and only state 2 replies true.
    when (OcpaReport.getUserState()) {
      0 -> {
        result.success(false)
      }
      1 -> {
        result.success(false)
      }
      2 -> {
        result.success(true)
      }
    }
  }

  private fun replyWithOaid(result: Result, oaid: String?) {
    result.success(oaid)
  }

  private fun handleReport(call: MethodCall, result: Result) {
    val reporter = reporter ?: run {
      result.error("-1", "OCPA reporter not initialized", null)
      return
    }

    val event = call.argument<String>("event")
    if (null == event) {
      result.error("-1", "OCPA Event was required", null)
      return
    }
    // An absent price is sent as an empty string.
    val price = call.argument<String>("price") ?: ""

    // The event string must equal an OcpaReport.Event constant name exactly, or valueOf throws
    // IllegalArgumentException.
    val ocpaEvent = OcpaReport.Event.valueOf(event)
    val oaid = (OaidManager.getInstance().storedOaid)!!
    // With no stored OAID, one is requested and the report is sent from the callback using the
    // freshly stored value.
    if (oaid.isEmpty()) {
      OaidManager.getInstance()
        .requestOaid(Environment.SHARED.context) {
          val fetchOAID = (OaidManager.getInstance().storedOaid)!!
          // A callback code of 0 or more replies true, so 0 gives true and -1 gives false.
          reporter.report(
            eventType = ocpaEvent,
            oaid = fetchOAID,
            purchaseAmount = price
          ) { it ->
            Handler(Looper.getMainLooper()).post { result.success(it >= 0) }
          }
        }
    } else {
      reporter.report(
        eventType = ocpaEvent,
        oaid = oaid,
        purchaseAmount = price
      ) { it ->
        Handler(Looper.getMainLooper()).post { result.success(it >= 0) }
      }
    }
  }

  private fun handleInitialize(call: MethodCall, result: Result) {
    val channelId = call.argument<String>("channel_id")
    if (null == channelId) {
      result.error("-1", "channel_id was required", null)
      return
    }

    // The reporter is bound to the given channel_id before the remaining arguments are read.
    this.reporter = OcpaReport(channel = channelId)
    Environment.SHARED.apply {
      // The return inside run leaves handleInitialize itself, because apply and run are inline, so
      // a missing server_host skips native library loading.
      serverHost = call.argument("server_host") ?: run {
        result.error("-1", "server host was required", null)
        return
      }
      // version falls back to "0.1.0", and client keeps its current value when absent.
      version = call.argument("version") ?: "0.1.0"
      client = call.argument("client") ?: client
    }
    // Success is sent only after the native library callback fires, on the main looper.
    OaidManager.getInstance().loadNativeLib {
      Handler(Looper.getMainLooper()).post { result.success(true) }
    }
  }

  private fun handleGetOaid(call: MethodCall, result: Result) {
    try {
      val oaid = OaidManager.getInstance().storedOaid
      // Null and empty both trigger a request; the reply can still be null if nothing was stored
      // by the callback.
      if (oaid.isNullOrEmpty()) {
        OaidManager.getInstance()
          .requestOaid(Environment.SHARED.context) {
            val fetchOAID = (OaidManager.getInstance().storedOaid)
            Handler(Looper.getMainLooper()).post { replyWithOaid(result, fetchOAID) }
          }
      } else {
        Handler(Looper.getMainLooper()).post { replyWithOaid(result, oaid) }
      }
    } catch (_: Exception) {
      // Exceptions thrown synchronously here reply with an empty string instead of an error.
      result.success("")
    }
  }
}
