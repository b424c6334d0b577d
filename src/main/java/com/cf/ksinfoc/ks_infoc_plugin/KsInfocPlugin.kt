/*
 * Bridges the Flutter method channel "ks_infoc_plugin" to an InfocClient, checking each call's
 * arguments and replying with the client's return value. onAttachedToEngine must run first, since
 * it registers the handler and stores the application context used by "init" and "getChannelId".
 * "init" builds a client from the kctrl and kfmt arguments; until then, getClient falls back to
 * InfocClient.getInstance(). A null table name or payload is answered with an "Invalid Arg" error,
 * and an unknown method with notImplemented.
 */
package com.cf.ksinfoc.ks_infoc_plugin

import android.content.Context

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class KsInfocPlugin: FlutterPlugin, MethodCallHandler {

    private lateinit var channel : MethodChannel
    /**
     * Replaced on every "init" call and null until the first one, so the other methods reach it
     * through getClient.
     */
    private var client: InfocClient? = null
    private lateinit var context: Context

    fun getClient(): InfocClient{
      if(client == null){
        client =  InfocClient.getInstance();
      }
      return client!!
    }

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "ks_infoc_plugin")
    channel.setMethodCallHandler(this)
    context = flutterPluginBinding.applicationContext
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    when(call.method){
      "init"->{
        val remote :String? = call.argument<String>("kctrl")
        val format :String? = call.argument<String>("kfmt")
        if(remote != null &&  format != null){
          client = InfocClient(context,remote, format)
          // A constructor call never yields null, so this always replies true.
          result.success(if(client != null)true else false)
        }else{
          result.error("Invalid Arg", "kctrl/kfmt cannot be null", null)
        }
      }
      "getChannelId"->{
        result.success(ChannelInfoUtil.getChannel(context))
      }
      "setPublicData"->{
        val tableName :String? = call.argument<String>("tableName")
        val payload :Map<String, Any>? = call.argument<Map<String, Any>?>("payload")
        if(tableName != null && payload != null){
          result.success(getClient().setPublicData(tableName,payload))
          // The payload goes to the cache only after the reply has been sent, and only on this
          // path; updatePublicData does not pass it on.
          InfocConfig.CacheManager.saveMapAsync(payload!!)
        }else{
          result.error("Invalid Arg", "tableName/payload cannot be null", null)
        }
      }
      "updatePublicData"->{
        val tableName :String? = call.argument<String>("tableName")
        val payload :Map<String, Any>? = call.argument<Map<String, Any>?>("payload")
        if(tableName != null && payload != null){
          result.success(getClient().updatePublicData(tableName,payload))
        }else{
          result.error("Invalid Arg", "tableName/payload cannot be null", null)
        }
      }
      "report"->{
        val tableName :String? = call.argument<String>("tableName")
        val payload :Map<String, Any>? = call.argument<Map<String, Any>?>("payload")
        // force is null when the caller omits it and is passed through as is.
        val force :Boolean? = call.argument<Boolean>("force")
        if(tableName != null && payload != null){
          result.success(getClient().report(tableName,payload,force))
        }else{
          result.error("Invalid Arg", "tableName/payload cannot be null", null)
        }
      }
      "batchReport"->{
        val tableName :String? = call.argument<String>("tableName")
        val payload :Map<String, Any>? = call.argument<Map<String, Any>?>("payload")
        if(tableName != null && payload != null){
          result.success(getClient().batchReport(tableName,payload))
        }else{
          result.error("Invalid Arg", "tableName/payload cannot be null", null)
        }
      }
      "batchCommit"->{
        val force :Boolean? = call.argument<Boolean>("force")
        // force is the only argument here and may be null.
        result.success(getClient().batchCommit(force))
      }
      "setDebugLog"->{
        val enable :Boolean? = call.argument<Boolean>("enableLog")
        // A missing enableLog argument makes !! throw instead of replying with an error;
        // setTestSvr below behaves the same way.
        getClient().setLogEnabled(enable!!)
        result.success(true)
      }
      "setTestSvr"->{
        val enable :Boolean? = call.argument<Boolean>("useTestSvr")
        getClient().setRemoteEnabled(enable!!)
        result.success(true)
      }
      else->{
        result.notImplemented()
      }
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
    // Only the handler is cleared; the client and context stay in place.
    channel.setMethodCallHandler(null)
  }
}
