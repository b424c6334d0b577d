/*
 * Opens the live wallpaper picker for the wallpaper service that matches the selected engine, then
 * reports whether that service ended up active. A companion method parks a MethodChannel.Result,
 * or a Boolean callback wrapped in ResultCallback, together with the previous engine name in
 * companion fields, and may write a new engine name to MmkvSettings. onCreate moves the parked
 * result into the instance and launches the picker. On the second resume, after the user leaves
 * the picker, the activity replies ok or error, restores the previous engine on error, and
 * finishes.
 */
package com.cf.cfflutterplugin.cf_flutter_plugin.page

import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.os.Bundle
import android.util.Log
import com.cf.cfflutterplugin.cf_flutter_plugin.CameraWallpaperService
import com.cf.cfflutterplugin.cf_flutter_plugin.ClickableWpService
import com.cf.cfflutterplugin.cf_flutter_plugin.LiveWallpaperService
import com.cf.cfflutterplugin.cf_flutter_plugin.StaticWallpaperService
import com.cf.cfflutterplugin.cf_flutter_plugin.WallpaperPlugin
import com.cf.cfflutterplugin.cf_flutter_plugin.util.DeviceUtil
import com.cf.cfflutterplugin.cf_flutter_plugin.util.MmkvSettings
import com.cf.unity3dwallpaper.service.Unity3DWallpaperService
import com.wp3d.parallaxwallpaper.ParallaxWallpaperService
import io.flutter.plugin.common.MethodChannel

open class LiveWallpaperSettingDelegateActivity : Activity() {

    /**
     * This is the result this instance answers. It is taken from the companion in onCreate and
     * cleared in onDestroy, so nothing replies after the activity is destroyed.
     */
    private var channelResult: MethodChannel.Result? = null


    /***
     * 有多个壁纸选择器时强制使用系统的动态壁纸选择器
     */
    private fun resolveWallpaperPicker(pickerIntent: Intent) {
        val pm = packageManager
        val wallpaperPickers: List<ResolveInfo> = pm.queryIntentActivities(pickerIntent, 0)
        // With zero or one matching activity, the intent is left as it is.
        if (wallpaperPickers.size <= 1) {
            return
        }
        // Only the system live wallpaper picker is preferred. If it is not among the matches, the
        // intent stays implicit and Android shows its usual chooser.
        val vivoWallpaperPicker =
            wallpaperPickers.firstOrNull { it.activityInfo.name == "com.android.wallpaper.livepicker.LiveWallpaperChange" && it.activityInfo.packageName == "com.android.wallpaper.livepicker" }
                ?: return
        pickerIntent.setClassName(
            vivoWallpaperPicker.activityInfo.packageName,
            vivoWallpaperPicker.activityInfo.name
        )

    }

    /**
     * The companion slot is emptied after the move, so a later start call cannot replace the
     * result this instance replies to.
     */
    private fun transferPendingResult() {
        channelResult = pendingResult
        pendingResult = null
    }

    open fun startWallpaperPicker() {
        try {
            val pickerIntent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
            resolveWallpaperPicker(pickerIntent)
            // The extra names the service the picker should preview, as MmkvSettings.engineName
            // stands when onCreate runs.
            pickerIntent.putExtra(
                WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, getServiceComponent()
            )
            startActivity(pickerIntent)
            //取消过度动画
            overridePendingTransition(0, 0);
        } catch (e: Exception) {
            Log.e("LiveWallpaperService", "startWallpaper fail e=" + e.message)
            // A launch failure is reported as an error with an empty code and the exception
            // message, and the activity closes.
            channelResult?.error("", e.message, "")
            finish()

        }
    }

    /**
     * Returns LiveWallpaperService whenever DeviceUtil.isLiveWallpaperSupported() is true.
     * Otherwise the engine name picks the service, and unlisted names such as the default
     * ijk_hard_player also get LiveWallpaperService. Example: engine_unity_wp on the second branch
     * gives Unity3DWallpaperService.
     */
    open fun getServiceComponent(): ComponentName {
        if (DeviceUtil.isLiveWallpaperSupported()) {
            Log.d("LiveWallpaperService", "wpService使用单服务")
            return ComponentName(this, LiveWallpaperService::class.java)
        } else {
            Log.d("LiveWallpaperService", "wpService使用多服务")
            return when (MmkvSettings.engineName) {
                "engine_camera_player" -> {
                    ComponentName(this, CameraWallpaperService::class.java)
                }
                "engine_parallax_wp" -> {
                    ComponentName(this, ParallaxWallpaperService::class.java)
                }
                "engine_unity_wp" -> {
                    ComponentName(this, Unity3DWallpaperService::class.java)
                }
                "engine_clickable_wp" -> {
                    ComponentName(this, ClickableWpService::class.java)
                }
                "engine_static_wallpaper" -> {
                    ComponentName(this, StaticWallpaperService::class.java)
                }
                else -> {
                    ComponentName(this, LiveWallpaperService::class.java)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The result is bound before the picker starts. Subclasses switch the engine before
        // calling this method, so getServiceComponent already sees the new engine.
        transferPendingResult()
        super.onCreate(savedInstanceState)
        DeviceUtil.setTransparentStatusBar(this)
        startWallpaperPicker()
    }

    override fun onDestroy() {
        super.onDestroy()
        channelResult = null
    }

    /**
     * The first onResume follows onCreate while the picker is being launched. Only the next
     * resume, when the user comes back from the picker, means the choice is over.
     */
    private var isFirstResume = true
    override fun onResume() {
        super.onResume()
        if (isFirstResume) {
            isFirstResume = false
            return
        }
        channelResult?.apply {
            val activeWpComponent = getServiceComponent().className
            if (DeviceUtil.isWallpaperServiceActive(applicationContext, activeWpComponent)) {
                success(WallpaperPlugin.getOkCode())
            } else {
                success(WallpaperPlugin.getErrorCode())
                // Rolls back to the saved engine. Example: the engine was engine_static_wallpaper,
                // start switched it to engine_unity_wp, and the user backed out. The error code is
                // sent and engine_static_wallpaper is written back.
                MmkvSettings.engineName = pendingEngineName;
            }
        }
        finish()
    }


    companion object {
        /**
         * A single slot read by the next created instance, so a second start before onCreate
         * replaces the first result.
         */
        private var pendingResult: MethodChannel.Result? = null
        /**
         * The engine name that onResume restores when the chosen service is not active.
         */
        var pendingEngineName : String = ""

        fun start(context: Context, engineName: String?, result: MethodChannel.Result?) {
            pendingResult = result
            pendingEngineName = MmkvSettings.engineName
            val intent = Intent(context, LiveWallpaperSettingDelegateActivity::class.java)
            if (context !is Activity) {
                //非Activity使用
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            //如果指定的engine为null就不切换
            engineName?.apply {
                // switchEngine records the current engine again before overwriting it, so
                // pendingEngineName always holds the value from before the switch.
                switchEngine(this)
            }
            context.startActivity(intent)
        }

        fun setResultCallback(callback: ((Boolean) -> Unit)?) {
            pendingResult = ResultCallback(callback)
        }

        fun switchEngine(engineName: String) {
            //保存已有的engine, 失败的时候回滚使用
            pendingEngineName = MmkvSettings.engineName
            MmkvSettings.engineName = engineName
        }

        fun startActivity(context: Context, engineName: String?, callback: ((Boolean) -> Unit)?) {
            setResultCallback(callback)
            pendingEngineName = MmkvSettings.engineName
            val intent = Intent(context, LiveWallpaperSettingDelegateActivity::class.java)
            //如果指定的engine为null就不切换
            engineName?.apply {
                switchEngine(this)
            }
            if (context !is Activity) {
                //非Activity使用
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }

        /**
         * Adapts a Boolean callback to MethodChannel.Result. error and notImplemented give false,
         * and success gives true only when the value equals WallpaperPlugin.getOkCode(). A null
         * callback makes every reply a no-op.
         */
        private class ResultCallback(private val callback: ((Boolean) -> Unit)?) :
            MethodChannel.Result {
            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {
                callback?.invoke(false)
            }

            override fun notImplemented() {
                callback?.invoke(false)
            }

            override fun success(result: Any?) {
                callback?.invoke(result == WallpaperPlugin.getOkCode())
            }

        }
    }


}
