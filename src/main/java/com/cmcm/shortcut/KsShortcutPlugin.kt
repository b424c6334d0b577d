/*
 * Bridges a Flutter method channel to native shortcut and app-listing code. onAttachedToEngine
 * opens the channel and stores the application context. onMethodCall then dispatches by method
 * name to the shortcut creator, the permission checker, the app provider or the settings launcher.
 * Shortcut outcomes are pushed back to Dart through notifyCreateShortcut. Once an activity
 * attaches, it replaces the stored context for all later calls.
 */
package com.cmcm.shortcut

import android.content.Context
import android.util.Log
import androidx.annotation.NonNull
import com.cmcm.shortcut.permission.ShortcutPermission
import com.cmcm.shortcut.setting.PermissionSettingLauncher
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** KsShortcutPlugin */
class KsShortcutPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {

  /**
   * Built on first use, so the creator exists only after a shortcut request arrives.
   */
  private val helper by lazy{
    ShortcutCreator()
  }

  private lateinit var channel: MethodChannel
  /**
   * Every handler reads this context, so a call arriving before onAttachedToEngine sets it would
   * fail on an uninitialized property.
   */
  private lateinit var ctx : Context

  /**
   * Packs the creator's callback values into a map keyed by name and invokes notifyCreateShortcut
   * on the Dart side.
   */
  private fun sendCreateShortcutMessage(isBatchRequest: Boolean, isNewShortcut: Boolean, label: String){
    val result = mapOf("isBatchRequest" to isBatchRequest, "isNewShortcut" to isNewShortcut, "label" to label)
    channel.invokeMethod("notifyCreateShortcut", result)
  }

  override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPluginBinding) {
    Log.i("dev", "onAttachedToEngine")
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "ks_shortcut_plugin")
    channel.setMethodCallHandler(this)

    ctx = flutterPluginBinding.applicationContext

  }

  override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: Result) {
    when (call.method) {
      "batchRequestPinShortcut" -> {
        val appInfoListSrc = call.arguments as Map<String, Any>
        val  appInfoList = appInfoListSrc["appInfoList"] as List<Map<String, Any>>
        // A permissionState sent by Dart takes precedence, and the current state is checked only
        // when it is absent; the value must be an Int or the cast throws.
        val permissionState = (appInfoListSrc["permissionState"] ?: ShortcutPermission.check(ctx)) as Int
        helper.showBatch(ctx, appInfoList, permissionState) {
          isBatchRequest, isNewShortcut, label ->
          sendCreateShortcutMessage(isBatchRequest, isNewShortcut, label)
        }
      }
      "requestPinShortcut" -> {
        val appInfoList = call.arguments as Map<String, Any>
        val  appInfo = appInfoList["appInfo"] as Map<String, Any>
        val permissionState = (appInfoList["permissionState"] ?: ShortcutPermission.check(ctx)) as Int
        helper.showSingle(ctx, appInfo, permissionState) {
          isBatchRequest, isNewShortcut, label ->
          sendCreateShortcutMessage(isBatchRequest, isNewShortcut, label)
        }
      }
      "checkPermission" -> {
        result.success(ShortcutPermission.check(ctx))
      }
      "tryOpenSetting" -> {
        // Settings open only when the check returns -1; any other state reports false without
        // launching anything.
        if(ShortcutPermission.check(ctx) == -1){
          openSettings()
          result.success(true)
        }else{
          result.success(false)
        }

      }
      "isInstalled" -> {
        val args = call.arguments as  Map<String, Any>
        // A missing or non-string pkgName falls back to an empty string instead of throwing.
        val pkgName = (args["pkgName"] as? String) ?: ""
        val appInfo = AppInfoProvider.HELPER.findAppByPackage(ctx, pkgName)
        if(appInfo == null){
          result.success(false)
        }else{
          result.success(true)
        }
      }
      "getAllAppInfo" -> {
        // App enumeration runs in a coroutine on the default dispatcher, and the reply switches to
        // Dispatchers.Main because the channel result is answered on the main thread.
        GlobalScope.launch {
          val args = call.arguments as Map<*, *>
          // Both flags default to false when Dart omits them.
          val isFilterSelf = (args["isFilterSelf"] ?: false) as Boolean
          val isExtractIcon = (args["isExtractIcon"] ?: false) as Boolean
          val appInfos = AppInfoProvider.getAllAppInfo(ctx, isFilterSelf, isExtractIcon)
          withContext(Dispatchers.Main){
            result.success(appInfos)
          }
        }

      }
      "openSetting" -> {
        openSettings()
      }
      else -> {}
    }
  }

  private fun openSettings(){
    PermissionSettingLauncher(ctx).start()
  }

  override fun onDetachedFromEngine(@NonNull binding: FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  /**
   * From here on, openSettings and the creator receive the activity instead of the application
   * context.
   */
  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    ctx = binding.activity
  }

  override fun onDetachedFromActivityForConfigChanges() {

  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {

  }

  override fun onDetachedFromActivity() {

  }
}
