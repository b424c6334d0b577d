/*
 * Exposes CubeConfigWrapper to Dart over the ks_cube_plugin channel. Attaching stores the
 * application context and runs initCloudConfig right after registering the handler. onMethodCall
 * then dispatches by method name, rejects missing required arguments with an Invalid Arg error,
 * and returns the wrapper's result. The same channel is handed to load so the wrapper can call
 * onLoadDataReady back on it.
 */
package com.cf.kscube.ks_cube_plugin

import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class CubePlugin: FlutterPlugin, MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel
  /**
   * This is the application context from the binding, so receivers registered through the wrapper
   * are not tied to an activity.
   */
  private lateinit var context: Context

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "ks_cube_plugin")
    channel.setMethodCallHandler(this)
    context = flutterPluginBinding.applicationContext
    CubeConfigWrapper.initCloudConfig(context)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == "init") {
      val packageName = call.argument<String>("packageName")
      val productName = call.argument<String>("productName")
      val channelId = call.argument<String>("channelId")
      val debug = call.argument<Boolean>("debug") ?: false
      val randomVersion = call.argument<String>("randomVersion")

      if (null == packageName || null == productName || null == channelId || null == randomVersion) {
        result.error("Invalid Arg", "packageName/productName/channelId cannot be null", null)
        return
      }

      val ret =
        CubeConfigWrapper.initCube(context, packageName, productName, channelId, debug, randomVersion)
      // A false result only means an earlier init already ran, not that this one failed.
      result.success(ret)
    } else if (call.method == "clear") {
      val ret = CubeConfigWrapper.clear(context)
      result.success(ret)
    } else if (call.method == "load") {
      val ret = CubeConfigWrapper.load(context, channel)
      result.success(ret)
    } else if (call.method == "getValue") {
      val section = call.argument<String?>("section")
      val key = call.argument<String?>("key")
      // Left as Any because the codec decides its class, and that class picks the conversion in
      // getCloudValue. A Dart double arrives as Double and always yields defValue back.
      val defValue = call.argument<Any>("defValue")

      if (null == section || null == key || null == defValue) {
        result.error("Invalid Arg", "section/key/defValue cannot be null", null)
        return
      }

      val ret = CubeConfigWrapper.getCloudValue(section, key, defValue)
      result.success(ret)
    } else if (call.method == "getCubeVersion") {
      val ret = CubeConfigWrapper.getCubeVersion(context)
      result.success(ret)
    } else if (call.method == "getData") {
      val ret = CubeConfigWrapper.getCloudData()
      result.success(ret)
    }
    else {
      // Unknown method names report notImplemented to Dart.
      result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Only the handler is removed; receivers registered by the wrapper stay registered.
    channel.setMethodCallHandler(null)
  }
}
