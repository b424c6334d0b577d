/*
 * Connects the Flutter channel "ks_syslog" to KsSysLog. Map arguments are parsed into XLogConfig
 * and AccessRequest. initialize, write and upload then run on one background thread in the order
 * they arrive, and each answer is posted back on the main looper. enableLogLevel instead runs on
 * the calling thread and answers at once. Missing required arguments answer false rather than an
 * error, and unknown methods answer notImplemented. The executor and context are set only in
 * onAttachedToEngine, so no call can be handled before it runs.
 */
package com.cf.f.syslog

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.cf.xlogstore.AccessRequest
import com.cf.xlogstore.KsSysLog
import com.cf.xlogstore.XLogConfig
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** SyslogPlugin */
class SyslogPlugin : FlutterPlugin, MethodCallHandler {
    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private lateinit var channel: MethodChannel
    /**
     * One worker thread keeps tasks in submission order, so writes sent after initialize run after
     * it.
     */
    private lateinit var logExecutors: ExecutorService
    private lateinit var context: Context


    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "ks_syslog")
        channel.setMethodCallHandler(this)
        context = flutterPluginBinding.applicationContext
        logExecutors = Executors.newSingleThreadExecutor()
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Tasks already queued still run after shutdown; only new submissions are refused.
        logExecutors.shutdown()
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "initialize" -> {
                handleInitialize(call, result)
            }

            "write" -> {
                handleWrite(call, result)
            }

            "upload" -> {
                handleUpload(call, result)
            }

            "enableLogLevel" -> {
                handleEnableLogLevel(call, result)
            }

            else -> {
                result.notImplemented()
            }
        }
    }

    /**
     * 解析[AccessRequest]
     */
    private fun parseAccessRequest(call: MethodCall): AccessRequest? {
        val accessRequestArgs = call.argument<Map<String, Any>>("accessRequest")
        if (accessRequestArgs == null) return null
        // All four keys are required: a missing or null value returns null, while a value that is
        // not a String throws ClassCastException.
        val url: String = (accessRequestArgs["url"] ?: return null) as String
        val appId: String = (accessRequestArgs["appId"] ?: return null) as String
        val collectType: String = (accessRequestArgs["collectType"] ?: return null) as String
        val device: String = (accessRequestArgs["device"] ?: return null) as String
        return AccessRequest(url, appId, collectType, device)
    }

    /**
     * 解析[XLogConfig]
     */
    private fun parseXLogConfig(call: MethodCall): XLogConfig? {
        val config = call.argument<Map<String, Any>>("xLogConfig")
        if (config == null) return null
        val maxFileBytes = config["maxFileBytes"] ?: null
        val maxFileCount = config["maxFileCount"] ?: null
        val enableCycleWrite = config["enableCycleWrite"] ?: null
        // Without a directory key, the library's default path for this context is used.
        val directoryPath =
            config["logStoreFileDirectoryPath"] ?: XLogConfig.defaultDirectoryPath(context)
        val xLogConfig = XLogConfig(directoryPath as String)
        if (maxFileBytes != null) {
            // The codec delivers this value as Int and it is widened here, so 1048576 becomes
            // 1048576L.
            xLogConfig.maxFileBytes = (maxFileBytes as Int).toLong()
        }
        if (maxFileCount != null) {
            xLogConfig.maxFileCount = maxFileCount as Int
        }
        if (enableCycleWrite != null) {
            xLogConfig.enableCycleWrite = enableCycleWrite as Boolean
        }
        return xLogConfig
    }

    private fun <V> submitTask(callable: Callable<V>, result: Result) {
        logExecutors.submit {
            runAction(callable, result)
        }
    }

    /**
     * Whatever the task returns is sent as-is, so the Dart side receives the library's own value
     * for initialize and upload.
     */
    private fun <V> runAction(action: Callable<V>, result: Result) {
        val v = try {
            action.call()
        } catch (e: Exception) {
            // A throwing log library answers false, like the other failed calls.
            false
        }
        // The reply is made on the main looper because Flutter channel results are answered from
        // the platform thread, not from the worker.
        Handler(Looper.getMainLooper()).post {
            result.success(v)
        }
    }


    /**
     * 处理初始化
     */
    private fun handleInitialize(call: MethodCall, result: Result) {
        val xLogConfig = parseXLogConfig(call)
        if (xLogConfig == null) {
            result.success(false)
            return
        }
        // A missing level defaults to 0, and a missing access request is passed to initLog as null
        // rather than failing the call.
        val logLevel = call.argument<Int>("level") ?: 0
        val accessRequest = parseAccessRequest(call)
        submitTask(
            Callable {
                KsSysLog.initLog(
                    xLogConfig,
                    accessRequest,
                    logLevel
                )
            }, result
        )
    }

    /**
     * 处理日志写入
     */
    private fun handleWrite(call: MethodCall, result: Result) {
        // A missing tag is written as "-", but a missing message answers false without logging
        // anything.
        val className = call.argument<String>("tag") ?: "-"
        val content = call.argument<String>("message")
        if (content == null) {
            result.success(false)
            return
        }
        val level = call.argument<Int>("level") ?: 0
        submitTask(
            Callable {
                KsSysLog.writeLog(level, className, content)
                // The answer is true once writeLog returns without throwing.
                true
            }, result
        )
    }

    private fun handleUpload(call: MethodCall, result: Result) {
        val deleteAfterUpload = call.argument<Boolean>("deleteAfter") ?: false
        // 上传的请求体在上传的时候设置
        val accessRequest = parseAccessRequest(call)
        // Unlike initialize, upload requires an access request; deleteAfter defaults to false.
        if (accessRequest == null) {
            result.success(false)
            return
        }
        submitTask(
            Callable {
                KsSysLog.upload(context, deleteAfterUpload, accessRequest)
            }, result
        )
    }

    private fun handleEnableLogLevel(call: MethodCall, result: Result) {
        val logLevel = call.argument<Int>("level")
        if (logLevel != null) {
            // This runs synchronously; a missing level skips the change but still answers true.
            KsSysLog.enableLog(logLevel)
        }
        // TODO 此处是否可以考虑开一条子线程？
        result.success(true)
    }
}
