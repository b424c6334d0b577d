/*
 * Bridges the Flutter "cf_flutter_plugin" method channel to Android helpers for wallpapers, media
 * scanning, page launching, file sharing and device queries. onAttachedToEngine must run first: it
 * sets the application context, creates the channels and registers this object as the call
 * handler. The activity is found there by reflection and later replaced from the activity binding.
 * Photo and locker caching runs on a small background executor, and its callbacks are routed
 * through runOnMainThread before the Result is answered. Live and camera wallpaper requests write
 * MMKV settings or go straight to LiveWallpaperSettingDelegateActivity, which receives the Result.
 */
package com.cf.cfflutterplugin.cf_flutter_plugin

import android.app.Activity
import android.content.Context
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.cf.cfflutterplugin.cf_flutter_plugin.wallpaper.DownloadCallback
import com.cf.cfflutterplugin.cf_flutter_plugin.wallpaper.ResourceManager
import com.cf.cfflutterplugin.cf_flutter_plugin.page.LiveWallpaperSettingDelegateActivity
import com.cf.cfflutterplugin.cf_flutter_plugin.util.DeviceUtil
import com.cf.cfflutterplugin.cf_flutter_plugin.util.FileShareHelper
import com.cf.cfflutterplugin.cf_flutter_plugin.util.LaunchHelper
import com.cf.cfflutterplugin.cf_flutter_plugin.util.LaunchParams
import com.cf.cfflutterplugin.cf_flutter_plugin.util.MediaScanner
import com.tencent.mmkv.MMKV
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.platform.PlatformViewsController
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class WallpaperPlugin : FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {
    /**
     * Status codes sent to Dart through Result.success: 1 for success, and -1 when a cache
     * callback reports onError. The getters expose them to other code.
     */
    companion object{
        private const val OK_CODE = 1
        private const val ERROR_CODE = -1

        fun getOkCode():Int{
            return OK_CODE
        }

        fun getErrorCode():Int{
            return ERROR_CODE
        }

        /**
         * Runs on an executor thread. It first scans the file, with no reply because result is
         * null. It then caches the file through ResourceManager and replies on the main thread:
         * onSuccess gives 1, onFailure gives a Result error whose code is errorInfo, and onError
         * gives a success value of -1.
         */
        private fun cachePhotoSource(
            plugin: WallpaperPlugin,
            path: String,
            context: Context,
            result: Result
        ) {
            plugin.scanMediaFile(path, null)
            ResourceManager.instance.cachePhoto(context, path, object : DownloadCallback {
                override fun onSuccess() {
                    dispatchToMain(plugin, Runnable {
                        result.success(OK_CODE)
                    })
                }

                override fun onFailure(errorInfo: String?) {
                    dispatchToMain(
                        plugin,
                        Runnable {
                            result.error(errorInfo, null, null)
                        })
                }

                override fun onError() {
                    dispatchToMain(
                        plugin,
                        Runnable { result.success(ERROR_CODE) })
                }
            })
        }

        /**
         * Same flow as cachePhotoSource, but through ResourceManager.cacheLocker, with the same
         * mapping of the three callbacks to replies.
         */
        private fun cacheLockerSource(
            plugin: WallpaperPlugin,
            path: String,
            context: Context,
            result: Result
        ) {
            plugin.scanMediaFile(path, null)
            ResourceManager.instance.cacheLocker(context, path, object : DownloadCallback {
                override fun onSuccess() {
                    dispatchToMain(plugin, Runnable { result.success(OK_CODE) })
                }

                override fun onFailure(errorInfo: String?) {
                    dispatchToMain(plugin, Runnable {
                        result.error(errorInfo, null, null)
                    }
                    )
                }

                override fun onError() {
                    dispatchToMain(plugin, Runnable { result.success(ERROR_CODE) })
                }
            })
        }
        /**
         * Flutter expects Result replies on the platform main thread, so every cache callback
         * sends its reply through here.
         */
        private fun dispatchToMain(plugin: WallpaperPlugin, runnable: Runnable) {
            plugin.runOnMainThread(runnable)
        }
    }

    /**
     * Null before onAttachedToEngine and after onDetachedFromEngine; branches guarded by
     * appContext?. then skip their work.
     */
    private var appContext: Context? = null
    /**
     * Set by reflection in onAttachedToEngine and replaced by the binding's activity in
     * onAttachedToActivity. It is preferred over appContext when starting activities.
     */
    private var activity: Activity? = null
    private lateinit var channel: MethodChannel
    /**
     * Created alongside channel, but this class never sets a call handler on it.
     */
    private lateinit var batteryChannel : MethodChannel

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * One core thread, at most two, and a queue of 12. A second thread is created only once the
     * queue is full, and it exits after 30 s idle. Example: task 1 runs, tasks 2 to 13 wait, and
     * task 14 starts the second thread. Task 15, arriving while both threads are busy, is
     * discarded without running.
     */
    private val executor = ThreadPoolExecutor(1, 2, 30L, TimeUnit.SECONDS,
        ArrayBlockingQueue(12), NamedThreadFactory(), ThreadPoolExecutor.DiscardPolicy()
    )

    /**
     * Names threads with the prefix, an underscore and a counter that starts at 1, so the first
     * thread ends in _1.
     */
    private class NamedThreadFactory : ThreadFactory {
        private val threadCounter = AtomicInteger()
        private val threadNamePrefix = "balala_setting_wallpaper_thread"
        override fun newThread(r: Runnable): Thread {
            return Thread(r, threadNamePrefix + "_" + threadCounter.incrementAndGet())
        }
    }

    /**
     * Hands the photo caching to the executor so onMethodCall returns at once; the reply comes
     * later from the cache callback.
     */
    private fun setPhotoWallpaperAsync(context: Context, path: String, result: Result) {
        executor.execute { cachePhotoSource(this, path, context, result) }
    }

    private fun cacheLockerSourceAsync(context: Context, path: String, result: Result) {
        executor.execute { cacheLockerSource(this, path, context, result) }
    }

    /**
     * Stores live wallpaper settings in the multi-process MMKV instance with ID "test", so other
     * processes of the app can read them. It then starts LiveWallpaperSettingDelegateActivity for
     * the engine, passing the Result. Loop mode stores the path under wallpaper_cfg_key.
     * Otherwise, engines that DeviceUtil counts as static use EXT_PICTURE_PATH and all others use
     * EXT_VIDEO_PATH. Volume and the loop flag are written every time.
     */
    private fun applyLiveWallpaper(
        context: Context,
        path: String,
        openVolume: String,
        engine: String,
        isLoop: Boolean,
        result: Result,
    ) {
        val liveWallpaperMMKV = MMKV.mmkvWithID("test", MMKV.MULTI_PROCESS_MODE)
        if (isLoop) {
            liveWallpaperMMKV.encode("wallpaper_cfg_key", path)
        } else {
            if(DeviceUtil.isStaticWallpaperEngine(engine)) {
                liveWallpaperMMKV.encode("EXT_PICTURE_PATH", path)
            } else{
                liveWallpaperMMKV.encode("EXT_VIDEO_PATH", path)
            }
        }
        liveWallpaperMMKV.encode("EXT_OPEN_VOLUME", openVolume)
        liveWallpaperMMKV.encode("is_loop_play", isLoop)
        // Starts from the known Activity, or from the application context if none is known. An
        // exception while starting is sent back as an error with empty code and details and the
        // exception message.
        try {
            activity?.also { act ->
                LiveWallpaperSettingDelegateActivity.start(act, engine,  result)
            } ?: kotlin.run {
                LiveWallpaperSettingDelegateActivity.start(context, engine, result)
            }
        } catch (e: Exception) {
            result.error("", e.message, "")
        }
    }

    /**
     * Runs the runnable at once when already on the main looper, otherwise posts it to the main
     * handler; a null runnable is ignored.
     */
    private fun runOnMainThread(runnable: Runnable?) {
        if (runnable != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run()
            } else {
                mainHandler.post(runnable)
            }
        }
    }

    /**
     * An empty path or a missing appContext means no scan and no reply. When result is given,
     * OK_CODE is sent once MediaScanner.scanFile returns.
     */
    private fun scanMediaFile(path: String, result: Result?) {
        if (TextUtils.isEmpty(path)) {
            return
        }
        appContext?.also { context ->
            MediaScanner.scanFile(context, path)
            result?.success(OK_CODE)
        }
    }

    /**
     * Reads the private context field of the engine's PlatformViewsController by reflection and
     * casts it to Activity. Any failure, including a missing field or a context that is not an
     * Activity, yields null.
     */
    private fun getActivity(binding: FlutterPlugin.FlutterPluginBinding): Activity? {
        return try {
            var activity : Activity? = null
            val platformViewsController = binding.flutterEngine.platformViewsController
            val platformViewsControllerClass =
                PlatformViewsController::class.java
            // 通过反射读取 PlatformViewsController 持有的 context
            val activityField = platformViewsControllerClass.getDeclaredField("context")
            activityField.isAccessible = true
            activity = activityField[platformViewsController] as Activity
            return activity
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Calls the Dart-side openUri handler; like sendNewIntent, it needs onAttachedToEngine to have
     * initialized the lateinit channel first.
     */
    fun openUri(strUri: String) {
        channel.invokeMethod("openUri", strUri)
    }
    /**
     * Sends path and widgetCfg to Dart as one map under the method name newIntent.
     */
    fun sendNewIntent(path:String, widgetCfg: Map<String,Any>){
        channel.invokeMethod("newIntent", hashMapOf<String, Any>(
            "path" to path,
            "widgetCfg" to widgetCfg))
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        appContext = flutterPluginBinding.applicationContext
        channel = MethodChannel(flutterPluginBinding.flutterEngine.dartExecutor, "cf_flutter_plugin")
        batteryChannel = MethodChannel(flutterPluginBinding.flutterEngine.dartExecutor, "cf_flutter_plugin_battery")
        channel.setMethodCallHandler(this)
        // The activity found by reflection is a fallback until onAttachedToActivity supplies the
        // binding's activity.
        activity = getActivity(flutterPluginBinding)
    }

    override fun onDetachedFromActivity() {
    }

    override fun onDetachedFromActivityForConfigChanges() {
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Removes both handlers and drops appContext, so later calls skip context-dependent work.
        channel.setMethodCallHandler(null)
        batteryChannel.setMethodCallHandler(null)
        appContext = null
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        // Dispatches on call.method; any name not listed gets notImplemented.
        when (call.method) {
            "getCertificateSHA1Fingerprint" -> {
                result.success(DeviceUtil.getSigningFingerprint(appContext))
            }
            "getHumeChannel" -> {
                appContext?.let {
                    result.success(DeviceUtil.getChannelFromApk(it))
                }!!
            }
            "setCameraWallpaper" -> {
                // Starts the camera engine through the delegate activity, preferring the known
                // activity over the application context, with the same error reply as
                // applyLiveWallpaper.
                appContext?.also { context ->
                    try {
                        activity?.also { act ->
                            LiveWallpaperSettingDelegateActivity.start(act, "engine_camera_player", result)
                        } ?: kotlin.run {
                            LiveWallpaperSettingDelegateActivity.start(context, "engine_camera_player", result)
                        }
                    } catch (e: Exception) {
                        result.error("", e.message, "")
                    }
                }
            }
            "cancelCameraWallpaper" -> {
                appContext?.also { context ->
                }
            }
            "setPhotoHomeWallpaper" -> {
                // A missing path argument returns before any work is queued.
                val path = call.argument<String>("path") ?: return
                appContext?.also { context ->
                    setPhotoWallpaperAsync(context, path, result)
                }
            }
            "setPhotoLockerWallpaper" -> {
                val path = call.argument<String>("path") ?: return
                appContext?.also { context ->
                    cacheLockerSourceAsync(context, path, result)
                }
            }
            "cfPluginComplete" -> {
            }
            "setLiveWallpaper" -> {
                // Defaults when arguments are absent: openVolume "false", isLoop false, engine
                // "ijk_hard_player". The file is scanned before the settings are applied.
                val path = call.argument<String>("path")
                val volume = call.argument<String>("openVolume") ?: "false"
                val isLoop = call.argument<Boolean>("isLoop") ?: false
                val engine = call.argument<String>("engine") ?: "ijk_hard_player"
                appContext?.let { context ->
                    path?.let {
                        MediaScanner.scanFile(context, path)
                        applyLiveWallpaper(context, path, volume, engine, isLoop, result)
                    }
                }!!
            }
            "launchPage" -> {
                // Prefers the Activity over appContext. If neither exists the reply is false;
                // otherwise it is whatever LaunchHelper.launch returns.
                val context = activity ?: appContext
                val launchSuccess = context?.let { ctx ->
                    val pkg = call.argument<String>("pkg")
                    val cls = call.argument<String>("cls")
                    val action = call.argument<String>("action")
                    val uri = call.argument<String>("uri")
                    val category = call.argument<List<String>>("category")
                    val extra = call.argument<Map<String, Any>>("extra")
                    // noNewTask and noHistory default to false when absent.
                    val noNewTask = call.argument<Boolean>("noNewTask") ?: false
                    val noHistory = call.argument<Boolean>("noHistory") ?: false

                    val params = LaunchParams(
                        pkg,
                        cls,
                        action,
                        uri,
                        category,
                        extra,
                        noNewTask,
                        noHistory
                    )
                    LaunchHelper.launch(ctx, params)
                } ?: false
                result.success(launchSuccess)
            }
            "initBatteryListener" -> {
            }
            "isIgnoreBatteryOptimization" -> result.success(appContext?.let { DeviceUtil.isIgnoringBatteryOptimizations(it) } ?: false)
            "isAppInstall" -> {
                val pkgeNames = call.argument<List<String>>("pkgNames")
                // Passes the context and the package list straight to DeviceUtil, even when either
                // is null.
                result.success(DeviceUtil.checkPackagesInstalled(appContext, pkgeNames))
            }
            "getKsChannel" -> {
                appContext?.let {
                    result.success(DeviceUtil.getTurboChannel(it))
                }!!
            }
            "shareSysFile" -> {
                // Replies OK_CODE as soon as FileShareHelper.shareFile returns.
                val filePath = call.argument<String>("filePath") ?: return
                appContext?.also {
                    FileShareHelper.shareFile(it, filePath)
                    result.success(OK_CODE)
                }
            }
            "galleryPath" ->{
                // Returns the public DCIM directory path as text; no context or argument is
                // needed.
                val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()
                result.success(path)
            }
            "refreshMedia" -> {
                // Unlike the cache paths, scanMediaFile gets the Result here, so it replies
                // OK_CODE itself.
                val path = call.argument<String>("path") ?: return
                scanMediaFile(path, result)
            }
            else ->
                result.notImplemented()
        }
    }


    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {

    }
}
