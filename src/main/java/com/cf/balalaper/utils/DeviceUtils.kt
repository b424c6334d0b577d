/*
 * Answers device and process questions: phone brand, current process, installed packages, running
 * services, launcher packages and app version. The companion keeps the context given to setContext
 * or DeviceInfo.updateContext and exposes it through getContext, context and info.context. Those
 * accessors assert the context is non-null, so one of the setters must run before them. Brand
 * checks are evaluated once per process through lazy properties that delegate to the shared
 * DeviceInfo instance.
 */
package com.cf.balalaper.utils

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import java.util.Locale

class DeviceUtils {

    companion object {
        private var appContext: Context? = null
        fun setContext(context: Context) {
            appContext = context
        }

        private val manufacturer = Build.MANUFACTURER.lowercase(Locale.ROOT)

        val info = DeviceInfo()

        /**
         * Each flag is computed on first access and then cached for the life of the process.
         */
        val isXiaomi by lazy { info.isXiaomiDevice() }
        val isVivo by lazy { info.isVivoDevice() }
        val isOppo by lazy { info.isOppoDevice() }
        val isHuawei by lazy { info.isHuaweiDevice() }
        val isHuaweiOrHonorNewOs by lazy { info.isHuaweiOrHonorNewOs() }
        val isHonor by lazy { info.isHonorDevice() }


        val storedContext get() = appContext

        fun getContext(): Context {
            return info.context
        }

        val context: Context @JvmName("context") get() = info.context

        // Widgets render for the launcher (remote) unless an in-app screen renders them.
        fun isRemoteWidget(context: Context): Boolean = context !is android.app.Activity

        // Rendered widgets are not kept in memory on a low-RAM device.
        fun isCacheDisabled(context: Context): Boolean =
            (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).isLowRamDevice

    }

    class DeviceInfo {

        /**
         * Throws if no context has been stored yet.
         */
        val context: Context get() = storedContext!!

        fun updateContext(baseContext: Context) {
            setContext(baseContext)
        }

        fun isXiaomiDevice(): Boolean = isBrand("xiaomi") || isBrand("redmi")

        fun isVivoDevice(): Boolean = isBrand("vivo")

        fun isOppoDevice(): Boolean = isBrand("oppo")

        fun isHuaweiDevice(): Boolean = isBrand("huawei")

        /**
         * True only on Android 11 (API 30) or later.
         */
        fun isHuaweiOrHonorNewOs(): Boolean =
            (isHuaweiDevice() || isHonorDevice()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

        fun isHonorDevice(): Boolean = isBrand("honor")

        fun isMainProcess(context: Context): Boolean = getProcessName(context) == context.packageName

        fun isWallpaperProcess(context: Context): Boolean {
            return getProcessSuffix(context) == "wallpaper"
        }

        fun getVersionCode(context: Context): Int {
            try {
                val packageManager = context.packageManager
                val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
                // Falls back to 0 when the package lookup fails.
                return packageInfo.versionCode
            } catch (e: Exception) {
                return 0
            }
        }

        fun isPackageInstalled(pkgName: String): Boolean {
            // Uses the stored context, so a setter must have run first; a missing package raises
            // NameNotFoundException, which becomes false.
            val context = getContext()
            val packageManager = context.packageManager
            try {
                packageManager.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES)
                return true
            } catch (e: PackageManager.NameNotFoundException) {
                return false
            }
        }

        fun isServiceRunning(context: Context, className: String?): Boolean {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Scans every service the system reports and matches on the exact class name, so a
            // null name never matches; on Android 8 and later the list holds only the caller's own
            // services.
            val services = activityManager.getRunningServices(Int.MAX_VALUE)
            for (service in services) {
                if (className == service.service.className) {
                    return true
                }
            }
            return false
        }

        /**
         * Case-insensitive substring match, e.g. brand HONOR matches keyword honor; a null keyword
         * throws.
         */
        fun isBrand(keyword: String?): Boolean = Build.BRAND.lowercase(Locale.getDefault()).contains(keyword!!)


        fun getProcessName(context: Context): String? {
            val pid = android.os.Process.myPid()
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Returns null when the system gives no process list or no process has this pid.
            for (process in manager.runningAppProcesses ?: return null) {
                if (process.pid == pid) {
                    return process.processName
                }
            }
            return null
        }

        fun getHomeLauncherPackages(context: Context): List<String> {
            val packages = mutableListOf<String>()
            val pm = context.packageManager
            val intent = Intent(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_HOME)
            }
            val resolveInfos = pm.queryIntentActivities(
                intent,
                PackageManager.MATCH_DEFAULT_ONLY
            )
            // Adds one entry per resolved home activity, so a package can appear more than once.
            for (info in resolveInfos) {
                packages.add(info.activityInfo.packageName)
            }
            return packages
        }

        fun getProcessSuffix(context: Context): String? {
            // The greedy pattern keeps the text after the last colon: com.example:wallpaper gives
            // wallpaper, while a name with no colon comes back whole.
            val processName = getProcessName(context) ?: return null
            // 使用正则表达式提取冒号后的部分
            return processName.replace(".*:(.*)".toRegex(), "$1")
        }
    }
}
