/*
 * Singleton holding pluggable hooks and helpers for usage-stats access, the foreground component
 * and the skin wallpaper manager. init must run before sync or start, since both dereference the
 * stored context with !! and throw if it is still null. sync reads the feature switches and turns
 * on the lock-screen skin, the charge wallpaper, or both. start sets up the charge wallpaper
 * regardless of the switches.
 */
package com.cf.usage

import android.app.AppOpsManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Process
import android.provider.Settings
import app.skin.wallpaper.SkinWallpaperManager
import app.skin.lock.ChargeWallpaper
import app.skin.util.AppUsageUtil

object UsageAccessHelper {

    var logger: ILogger? = null

    var chargeListener: ChargeControl? = null

    var floatWindowManager: IFloatWindowManager? = null

    var functionSwitch: ConditionProvider? = null

    var enabled: Boolean = false

    var isDebug: Boolean = false

    fun init(context: Context) {
        SkinWallpaperManager.getInstance().context = context
    }

    fun openUsageAccessSettings(activity: Context) {
        activity.startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).apply {
            // NEW_TASK lets a non-Activity context start the settings screen.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        })
    }

    /**
     * Checks the get-usage-stats app op for this app's uid and package. Any mode other than
     * MODE_ALLOWED, such as default, returns false.
     */
    fun hasUsageAccess(activity: Context): Boolean {
        val mode: Int = (activity.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager)
            .checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), activity.packageName)
        return mode == AppOpsManager.MODE_ALLOWED
    }

    fun getComponentName(context: Context): ComponentName {
       return AppUsageUtil.getForegroundComponent(context)
    }

    //外界主动调用的 判断开启惦记锁还是通知栏
    fun sync() {

        val skinWallpaperManager = SkinWallpaperManager.getInstance()
        // With no functionSwitch set, both features count as off and sync does nothing.
        val openLockScreen = functionSwitch?.isSkinActive() ?: false
        val openNotification = functionSwitch?.isChargeActive() ?: false

        if (openLockScreen) {
            skinWallpaperManager.start()
        }

        if (openNotification) {
            // The charge wallpaper is created only when absent and then reused, while
            // registerScreenReceiver is called on every sync.
            if (skinWallpaperManager.chargeWallpaper == null) {
                skinWallpaperManager.chargeWallpaper = ChargeWallpaper(skinWallpaperManager.context!!)
            }
            skinWallpaperManager.registerScreenReceiver()
        }
    }

    fun start() {
        val skinWallpaperManager = SkinWallpaperManager.getInstance()
        if (skinWallpaperManager.chargeWallpaper == null) {
            skinWallpaperManager.chargeWallpaper = ChargeWallpaper(skinWallpaperManager.context!!)
        }
        skinWallpaperManager.registerScreenReceiver()
    }

    fun stop() {
        SkinWallpaperManager.getInstance().start()
    }
}
