/*
 * Connects skin-wallpaper settings with a remote caller in both directions. Outgoing requests go
 * through RpcClient under the "SkinProxy" tag. Incoming method names are routed by dispatch to
 * local helpers that read or write SkinWallpaperSettings, IslandConfig and permission state.
 * Setter helpers expect a Map argument and read its "key_result" entry. The only mutable state is
 * two callbacks registered from outside, fired when "start_set_as_skin" or "cache_pick_color"
 * arrive. Helpers that need an activity take LifeCycleHelper's firstActivity and do nothing, or
 * report false, when there is none.
 */
package com.cf.balalaper.common.rpc.proxies

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.cf.balalaper.application.lifecycle.LifeCycleHelper
import com.cf.balalaper.common.rpc.RpcClient
import com.cf.balalaper.modules.island.IslandConfig
import com.cf.balalaper.modules.island.server.IslandStateManager
import com.cf.balalaper.modules.permission.PermissionHelper
import com.cf.balalaper.modules.transparentwallpaper.SkinWallpaperService
import com.cf.balalaper.modules.transparentwallpaper.accessibility.AccessibilityHelper
import com.cf.balalaper.modules.transparentwallpaper.launch.SkinWallpaperSettings
import com.cf.balalaper.utils.DeviceUtils
import com.cf.cffloat.callback.OnPermissionResultListener
import com.cf.cffloat.utils.FloatPermissionUtils
import com.cf.usage.UsageAccessHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object SkinProxy {

    // --- Typed RPC ---

    /**
     * 选择皮肤裁剪图片
     */
    suspend fun selectCropImage(activity: AppCompatActivity, path: String = "", aspectRatio: Double = -1.0): String? {
        // Returns after the coroutine launched from the permission callback has stored result
        // and completed this job, after a denial, or once the activity's scope is cancelled, so
        // the RPC reply is read after join.
        val job = Job(activity.lifecycleScope.coroutineContext[Job])
        // Written only inside the launched coroutine and read only after job.join, so the return
        // sees whatever that coroutine stored.
        var result: String? = null
        // The success callback starts a coroutine because invokeSkinRpc suspends and the callback
        // itself is not a suspend context.
        PermissionHelper.requestStoragePermissions(activity, {
            activity.lifecycleScope.launch {
                try {
                    val param = mapOf("path" to path, "aspectRatio" to aspectRatio)
                    // If this call throws, finally still completes the job, so join returns and
                    // the caller gets null; the exception stays in the launched coroutine instead
                    // of reaching this caller.
                    result = invokeSkinRpc("select_crop_images", param)
                } finally {
                    job.complete()
                }
            }
        }, { job.complete() })
        job.join()
        return result
    }

    /**
     * 选择视频或裁剪图片
     */
    suspend fun selectVideoOrCropImages(): String? =
        invokeSkinRpc("select_video_or_crop_images")

    // --- Local execution ---

    fun dispatch(method: String, arg: Any?): Any? {
        // Getter names return a Boolean or Int, setter and most action names return null, and an
        // unknown name falls to else and also yields null.
        return when (method) {
            "get_qq_skin_progress" -> getQqSkinProgress()
            "get_wx_skin_progress" -> getWxSkinProgress()
            "set_wx_skin_progress" -> { setWxSkinProgress(arg); null }
            "set_qq_skin_progress" -> { setQqSkinProgress(arg); null }
            "get_island" -> isIslandEnabled()
            "set_island" -> { setIsland(arg); null }
            "get_wx_skin" -> isWxSkinEnabled()
            "set_wx_skin" -> { setWxSkin(arg); null }
            "get_qq_skin" -> isQqSkinEnabled()
            "set_qq_skin" -> { setQqSkin(arg); null }
            "skin_is_enable" -> SkinWallpaperSettings.isSupported()
            "get_ass" -> isAccessibilityEnabled()
            "open_ass" -> openAccessibilitySettings()
            "get_float" -> isFloatEnabled()
            "open_float" -> openFloatWindow()
            "get_lock_sound" -> SkinWallpaperSettings.isSoundOn()
            "set_lock_sound" -> { setLockSound(arg); null }
            "get_notify" -> isNotifyEnabled()
            "open_notify" -> { openNotifySettings(); null }
            "get_speed_mode" -> SkinWallpaperSettings.isSpeedMode()
            "set_speed_mode" -> { setSpeedMode(arg); null }
            "open_usage_setting" -> { openUsageSetting(); null }
            "is_usage_stats_open" -> isUsageStatsOpen()
            "get_record_audio" -> isRecordAudioEnabled()
            "open_record_audio" -> { openRecordAudio(); null }
            "show_pkg_info" -> { showPackageInfo(); null }
            "start_set_as_skin" -> {
                notifyStartSkin()
                null
            }
            "cache_pick_color" -> {
                onPickColor(arg)
                null
            }
            else -> null
        }
    }

    /**
     * Read only by notifyStartSkin; while it is null, "start_set_as_skin" does nothing.
     */
    private var startSkinCallback: (() -> Unit)? = null

    fun setStartSkinCallback(callback: (() -> Unit)?) { startSkinCallback = callback }

    /**
     * Receives the (from, color) pair decoded by onPickColor; while it is null, picked colors are
     * dropped.
     */
    private var progressCallback: ((Int, Int) -> Unit)? = null

    fun setProgressCallback(callback: ((Int, Int) -> Unit)?) { progressCallback = callback }

    fun isFloatEnabled(): Boolean =
        FloatPermissionUtils.hasPermission(DeviceUtils.getContext())

    // --- Private helpers ---

    private fun openFloatWindow() {
        // Without a current activity no permission screen can be shown, so the request is skipped.
        val activity = LifeCycleHelper.instance.firstActivity ?: return
        FloatPermissionUtils.requestPermission(activity, object : OnPermissionResultListener {
            override fun onResult(hasFloatPer: Boolean) {
                // The outcome is only logged; the caller learns it later through "get_float".
                println("Skin open float result=$hasFloatPer")
            }
        })
    }

    private fun isAccessibilityEnabled(): Boolean =
        AccessibilityHelper.isServiceEnabled(DeviceUtils.getContext())

    private fun openAccessibilitySettings() {
        AccessibilityHelper.openSettings(DeviceUtils.getContext())
    }

    private fun setLockSound(arg: Any?) {
        // arg must be a non-null Map whose "key_result" is a Boolean, otherwise the casts throw.
        val sound = (arg as Map<*, *>)["key_result"] as Boolean
        SkinWallpaperSettings.setSoundOn(sound)
    }

    private fun isNotifyEnabled(): Boolean {
        // With no activity this reports false rather than querying the listener state.
        val activity = LifeCycleHelper.instance.firstActivity ?: return false
        return PermissionHelper.isNotificationListenerEnabled(activity)
    }

    private fun openNotifySettings() {
        val activity = LifeCycleHelper.instance.firstActivity ?: return
        PermissionHelper.openNotificationListenerSettings(activity)
    }

    private fun setSpeedMode(arg: Any?) {
        if (arg == null) return
        // A missing "key_result" gives null, and the cast to Boolean then throws.
        val mode = (arg as Map<*, *>)["key_result"] as Boolean
        SkinWallpaperSettings.setSpeedMode(mode)
    }

    private fun openUsageSetting() {
        val activity = LifeCycleHelper.instance.firstActivity ?: return
        UsageAccessHelper.openUsageAccessSettings(activity)
    }

    private fun isUsageStatsOpen(): Boolean {
        val activity = LifeCycleHelper.instance.firstActivity ?: return false
        return UsageAccessHelper.hasUsageAccess(activity)
    }

    private fun isRecordAudioEnabled(): Boolean {
        val activity = LifeCycleHelper.instance.firstActivity ?: return false
        return PermissionHelper.hasAudioPermission(activity)
    }

    private fun openRecordAudio() {
        val activity = LifeCycleHelper.instance.firstActivity ?: return
        PermissionHelper.requestAudioPermission(activity, {})
    }

    private fun showPackageInfo() {
        val activity = LifeCycleHelper.instance.firstActivity ?: return
        // Asks for overlay permission only if it is missing, then turns package info on whatever
        // the outcome, since requestFloatPermission ignores the result.
        this.requestFloatPermission(activity)
        SkinWallpaperSettings.setPkgInfoOn(true)
    }

    private fun notifyStartSkin() {
        startSkinCallback?.invoke()
    }

    private fun onPickColor(arg: Any?) {
        if (arg == null) return
        val map = arg as Map<*, *>
        // "from" must arrive as Int and "color" as Long; toInt keeps the low 32 bits, so an ARGB
        // value such as 0xFF336699L becomes a negative Int with the same bits.
        val progress = map["from"] as Int
        val color = (map["color"] as Long).toInt()
        progressCallback?.invoke(progress, color)
    }

    private fun isIslandEnabled() = IslandConfig.getSwitchAll()

    private fun setIsland(arg: Any?) {
        if (arg == null) return
        val open = (arg as Map<*, *>)["key_result"] as Boolean
        // Persists the switch first, then starts or stops the island state manager to match it.
        IslandConfig.setSwitchAll(open)
        if (open) {
            IslandStateManager.getInstance().start()
        } else {
            IslandStateManager.getInstance().stopIsland()
        }
    }

    private fun isWxSkinEnabled() = SkinWallpaperSettings.isWxSwitchOn()

    private fun setWxSkin(arg: Any?) {
        if (arg == null) return
        val isWx = (arg as Map<*, *>)["key_result"] as Boolean
        SkinWallpaperSettings.setWxSwitch(isWx)
        // Turning the switch off does not stop the service here; turning it on starts the service
        // only when the saved WeChat config has a wallpaper.
        if (isWx) {
            val wxCfg = SkinWallpaperSettings.getWxCfg()
            if (wxCfg.hasWallpaper()) {
                startSkinService()
            }
        }
    }

    private fun startSkinService() {
        SkinWallpaperService.startSkinService(DeviceUtils.getContext())
    }

    private fun isQqSkinEnabled() = SkinWallpaperSettings.isQqSwitchOn()

    private fun setQqSkin(arg: Any?) {
        if (arg == null) return
        val isQq = (arg as Map<*, *>)["key_result"] as Boolean
        SkinWallpaperSettings.setQqSwitch(isQq)
        if (isQq) {
            val qqCfg = SkinWallpaperSettings.getQqCfg()
            if (qqCfg.hasWallpaper()) {
                startSkinService()
            }
        }
    }

    /**
     * Converts alpha to a percent and truncates it, so 0.755 gives 75.
     */
    private fun getWxSkinProgress(): Int =
        (SkinWallpaperSettings.getWxCfg().alpha * 100).toInt()

    private fun setWxSkinProgress(arg: Any?) {
        if (arg == null) return
        val progress = (arg as Map<*, *>)["key_result"] as Int
        // Inverse of getWxSkinProgress: 75 is stored as 0.75f, and values outside 0..100 are
        // passed through without clamping.
        SkinWallpaperSettings.setWxAlpha(progress / 100.0f)
    }

    private fun getQqSkinProgress(): Int =
        (SkinWallpaperSettings.getQqCfg().alpha * 100).toInt()

    private fun setQqSkinProgress(arg: Any?) {
        if (arg == null) return
        val progress = (arg as Map<*, *>)["key_result"] as Int
        // Same percent-to-alpha mapping as setWxSkinProgress, applied to the QQ config.
        SkinWallpaperSettings.setQqAlpha(progress / 100.0f)
    }

    private fun requestFloatPermission(activity: Activity) {
        // Checks first so an already granted permission does not prompt again; the request's
        // result is ignored.
        val isHave = FloatPermissionUtils.hasPermission(activity)
        if (!isHave) {
            FloatPermissionUtils.requestPermission(activity, object : OnPermissionResultListener {
                override fun onResult(isHavePermission: Boolean) {}
            })
        }
    }

    private suspend fun invokeSkinRpc(action: String, param: Any? = null): String? {
        // Each outgoing call carries TAG, the action name and an optional param, and the reply
        // string or null is handed back as is.
        return RpcClient.instance.call(TAG, action, param)
    }

    private const val TAG = "SkinProxy"
}
