package com.cf.cfflutterplugin.cf_flutter_plugin.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.WallpaperManager
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.PowerManager
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import com.bytedance.hume.readapk.a_2
import com.cf.cfflutterplugin.cf_flutter_plugin.CameraWallpaperService
import com.cf.cfflutterplugin.cf_flutter_plugin.LiveWallpaperService
import com.kwai.monitor.payload.TurboHelper
import java.security.MessageDigest

/**
 * Device and package queries gathered in one object.
 */
object DeviceUtil {
    /**
     * 将字节数组转换为以冒号分隔的大写十六进制字符串
     */
    private fun bytesToHex(bytes: ByteArray): String {
        // Each byte becomes two hex digits plus a separator, so the capacity is a starting size
        // only.
        val builder = StringBuilder(bytes.size * 2)
        val last = bytes.size - 1
        for (i in 0..last) {
            // A negative byte is sign-extended, so -1 gives "ffffffff"; only the last two
            // characters are kept, giving "FF". A byte of 10 gives "a", which is padded to "0A".
            var hexStr = Integer.toHexString(bytes[i].toInt())
            val length = hexStr.length
            if (length == 1) {
                hexStr = "0$hexStr"
            }
            if (length > 2) {
                hexStr = hexStr.substring(length - 2, length)
            }
            builder.append(hexStr.uppercase())
            // The colon goes only between bytes, so three bytes produce "0A:FF:10".
            if (i < bytes.size - 1) {
                builder.append(':')
            }
        }
        return builder.toString()
    }

    /**
     * Returns an empty map when context is null or the list is null or empty. Duplicate package
     * names collapse into one key.
     */
    fun checkPackagesInstalled(context: Context?, packageNames: List<String>?): MutableMap<String, Boolean> {
        val result = mutableMapOf<String, Boolean>()
        if (context == null || packageNames.isNullOrEmpty()) {
            return result
        }
        packageNames.forEach { packageName ->
            result[packageName] = isPackageInstalled(context, packageName)
        }
        return result
    }


    /**
     * 获取屏幕尺寸（获取真实屏幕的宽度和高度，单位：px）
     *
     * @param context 上下文
     * @return 屏幕尺寸大小（Pair.first:宽度；Pair.second:高度）
     */
    fun getScreenSize(context: Context): Pair<Int, Int> {
        val displayMetrics = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // getRealMetrics reports the full display size, including areas taken by system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) //Android4.2版本才有这个API
            windowManager.defaultDisplay.getRealMetrics(displayMetrics)
        else {
            val display = windowManager.defaultDisplay
            // 通过反射获取隐藏方法
            try {
                val clazz = Class.forName("android.view.Display")
                val method =
                    clazz.getMethod("getRealMetrics", DisplayMetrics::class.java)
                method.invoke(display, displayMetrics)
            } catch (e: Exception) {
            }
        }
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels
        return Pair(width, height)
    }

    /**
     * 设置透明状态栏
     */
    @SuppressLint("ObsoleteSdkInt")
    fun setTransparentStatusBar(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0以上用这个方法
            val window = activity.window
            // 注意要清除 FLAG_TRANSLUCENT_STATUS flag
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            // These layout flags let the content draw under the now transparent status bar.
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 4.4以上用这个方法
            val window = activity.window
            window.setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
        }
    }

    /**
     * 判断 live wallpaper 是否支持
     */
    fun isLiveWallpaperSupported(): Boolean {
        // True only when the manufacturer check passes and MmkvSettings.isVivoMultiWp is false;
        // this choice decides which service isLiveWallpaperActive looks for.
        return VendorCheck.isVivo() && !MmkvSettings.isVivoMultiWp
    }


    /**
     * 判断当前壁纸服务名是否包含目标服务名
     */
    fun isWallpaperServiceActive(context: Context, targetServiceName: String): Boolean {
        // For a static wallpaper, wallpaperInfo is null, so reading serviceName throws; the catch
        // turns that into false.
        return try {
            val wManager = WallpaperManager.getInstance(context)
            val wInfo = wManager.wallpaperInfo
            val name = wInfo.serviceName
            // This is a substring match, so any service name that contains the target counts as
            // active.
            name.contains(targetServiceName)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 判断壁纸是否是静态壁纸引擎
     */
    fun isStaticWallpaperEngine(engineName: String): Boolean {
        return  "engine_static_wallpaper" == engineName
    }

    /**
     * 判断当前是否为我们的动态壁纸（包含相机动态 live wallpaper）
     */
    fun isLiveWallpaperActive(context: Context): Boolean {
        // The fully qualified class name of the chosen service is compared against the running
        // wallpaper service.
        val cls = if (isLiveWallpaperSupported()) LiveWallpaperService::class.java else CameraWallpaperService::class.java
        val targetServiceName = cls.name;
        return isWallpaperServiceActive(context, targetServiceName)
    }

    /**
     * 判断包名是否已安装
     */
    fun isPackageInstalled(context: Context?, packageName: String?): Boolean {
        if (context == null || packageName == null) {
            return false
        }
        // Any lookup failure, including a package that is not found, leaves packageInfo null and
        // yields false.
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = context.packageManager.getPackageInfo(packageName, 0)
        } catch (e: Exception) {
        }
        return (packageInfo != null)
    }


    /**
     * 获取 APK 渠道
     */
    fun getChannelFromApk(context: Context): String {
        return a_2.a(context)
    }

    /**
     * 获取应用渠道
     */
    fun getTurboChannel(context: Context): String {
        return TurboHelper.getChannel(context)
    }

    /**
     * 获取应用签名
     */
    @Suppress("DEPRECATION")
    fun getSigningFingerprint(context: Context?): String {
        return try {
            // Only the first signature is hashed. A null context or a missing signatures array
            // throws and returns "". A 20-byte SHA1 digest becomes a 59-character string.
            val signature = context!!.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures!![0]
            bytesToHex(MessageDigest.getInstance("SHA1").digest(signature.toByteArray()))
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 获取 App 名称
     */
    @Suppress("DEPRECATION")
    fun getAppName(context: Context): String {
        return try {
            val packageManager: PackageManager = context.packageManager
            // Only NameNotFoundException is caught; a missing label falls back to "".
            packageManager.getPackageInfo(
                context.applicationContext.packageName,
                0
            )?.applicationInfo?.loadLabel(packageManager)
                ?.toString() ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    /**
     * 应用是否位于系统电池白名单中
     */
    fun isIgnoringBatteryOptimizations(context: Context): Boolean {
        val pm: PowerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // Below API 23, false is returned without asking PowerManager.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pm.isIgnoringBatteryOptimizations(context.packageName)
        } else {
            false
        }
    }
}
