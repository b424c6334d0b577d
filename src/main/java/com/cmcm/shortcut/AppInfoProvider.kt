/*
 * Queries the package manager for every activity that answers the launcher main intent and turns
 * each one into either an AppInfo object or a string-keyed map. loadAppInfos builds AppInfo
 * objects with live icon drawables and stores the list in a companion-level cache.
 * findAppByPackage reads that cache first and otherwise runs a fresh load that skips the calling
 * app. getAllAppInfo builds maps instead; when asked, it writes each icon as a PNG under the
 * external cache directory and returns the file path, and it never touches the cache. The
 * manufacturer string, lowercased once, drives the OPPO and vivo checks.
 */
package com.cmcm.shortcut

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.Log
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class AppInfoProvider {

    companion object HELPER {
        /**
         * Shared by all callers and written only by loadAppInfos or setCachedAppInfos. Once it is
         * non-null, findAppByPackage stops reloading, so apps installed later stay invisible until
         * it is reset to null.
         */
        private var cachedAppInfos: List<AppInfo>? = null
        /**
         * Read once when the companion initializes; lowercasing lets the contains checks below
         * match regardless of case.
         */
        private val manufacturer = Build.MANUFACTURER.lowercase()
        fun getCachedAppInfos() = cachedAppInfos
        fun setCachedAppInfos(appInfos: List<AppInfo>?) {
            cachedAppInfos = appInfos
        }

        fun getManufacturer() = manufacturer

        /**
         * Draws onto a square bitmap whose side is the intrinsic width, raised to at least 96. For
         * example, a 72-wide icon becomes 96x96, and a drawable reporting no intrinsic width (-1)
         * also gets 96. Height is ignored, so a non-square drawable is stretched to the square.
         * Opaque drawables use RGB_565 because they need no alpha channel.
         */
        private fun Drawable.toBitmap(): Bitmap {
            val size = if (intrinsicWidth < 96) 96 else intrinsicWidth
            val bitmap = Bitmap.createBitmap(
                size,
                size,
                if (opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
            )
            val canvas = Canvas(bitmap)
            setBounds(0, 0, size, size)
            draw(canvas)
            return bitmap
        }

        /**
         * Icons are cached per package as "<pkgName>.png" under the icons folder, and an existing
         * file is returned untouched. An app's updated icon is therefore not picked up while the
         * old file remains. Two launcher activities of one package share a single file, and the
         * first one written wins.
         */
        private fun loadIconPath(
            context: Context,
            pkgName: String,
            info: ResolveInfo,
            packageManager: PackageManager
        ): String {
            val externalFilesDir = context.externalCacheDir
            val icons = File("$externalFilesDir/icons")
            // mkdir creates only the last directory level and its result is unchecked; a failure
            // shows up later as a write error that writeBitmap swallows.
            if (!icons.exists()) {
                icons.mkdir()
            }
            val file = File(icons, "$pkgName.png")
            if (file.exists()) return file.absolutePath
            val drawable = info.loadIcon(packageManager)
            return saveIconToFile(file, drawable)
        }

        /**
         * Returns the path even when rendering or writing failed, so callers can get a path to a
         * file that does not exist.
         */
        private fun saveIconToFile(file: File, drawable: Drawable): String {
            try {
                val bitmap = drawable.toBitmap()
                writeBitmap(bitmap, file)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return file.absolutePath
        }

        private fun writeBitmap(bitmap: Bitmap, file: File) {
            try {
                val out = FileOutputStream(file)
                // The quality value of 100 has no effect here because PNG compression is lossless.
                bitmap.compress(
                    Bitmap.CompressFormat.PNG,
                    100,
                    out
                )
                out.flush()
                out.close()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }

        /**
         * Returns null on any failure rather than a partial list. On success the list replaces the
         * shared cache, so the ignoreSelf value of the most recent call decides what
         * findAppByPackage later sees.
         */
        fun loadAppInfos(ctx: Context, ignoreSelf: Boolean): List<AppInfo>? {
            var appInfos: List<AppInfo>? = null
            try {
                val packageManager = ctx.packageManager
                val i = Intent(Intent.ACTION_MAIN)
                i.addCategory(Intent.CATEGORY_LAUNCHER)
                val resolveInfos =
                    packageManager.queryIntentActivities(i, 0)
                appInfos = ArrayList()
                for (info in resolveInfos) {
                    val pkgName = info.activityInfo.packageName
                    if (ignoreSelf) {
                        if (pkgName == ctx.packageName) {
                            continue
                        }
                    }
                    val label = info.loadLabel(packageManager)
                    val uid = info.activityInfo.applicationInfo.uid
                    val icon = info.loadIcon(packageManager)
                    val isSystemApp = (info.activityInfo.applicationInfo.flags
                            and ApplicationInfo.FLAG_SYSTEM) > 0
                    val className = info.activityInfo.name
                    appInfos.add(
                        AppInfo(
                            label.toString(),
                            pkgName,
                            className,
                            uid.toString(),
                            isSystemApp,
                            icon
                        )
                    )
                }
                setCachedAppInfos(appInfos)
                // Logs the whole list at error level on every successful load.
                Log.e("Shortcut", "getAllAppInfo appInfos：$appInfos")
            } catch (e: Exception) {
                Log.e("Shortcut", "getAllAppInfo fail e=${e.message}")
                return null
            }
            return appInfos
        }

        /**
         * Runs the same launcher query as loadAppInfos but returns plain maps under the single key
         * "app_info". On failure it yields an empty list under that key instead of null. Nothing
         * here switches threads, so the package queries and icon file writes run on whatever
         * thread calls it.
         */
        suspend fun getAllAppInfo(
            context: Context,
            ignoreSelf: Boolean,
            needIconUrl: Boolean
        ): Map<String, Any> {
            return try {
                val packageManager = context.packageManager
                val i = Intent(Intent.ACTION_MAIN)
                i.addCategory(Intent.CATEGORY_LAUNCHER)
                val resolveInfos =
                    packageManager.queryIntentActivities(i, 0)
                val result = ArrayList<Map<String, Any>>()
                for (info in resolveInfos) {
                    val pkgName = info.activityInfo.packageName
                    if (ignoreSelf) {
                        if (pkgName == context.packageName) {
                            continue
                        }
                    }
                    val label = info.loadLabel(packageManager)
                    val uid = info.activityInfo.applicationInfo.uid
                    // When needIconUrl is false, the "icon" entry is an empty string rather than a
                    // missing key.
                    val icon =
                        if (needIconUrl) loadIconPath(
                            context,
                            pkgName,
                            info,
                            packageManager
                        ) else ""
                    val isSystemApp = (info.activityInfo.applicationInfo.flags
                            and ApplicationInfo.FLAG_SYSTEM) > 0
                    val className = info.activityInfo.name
                    val map = mapOf(
                        "pkg_name" to pkgName,
                        "class_name" to className,
                        "label" to label,
                        "uid" to uid.toString(),
                        "is_system_app" to isSystemApp,
                        "icon" to icon
                    )
                    result.add(map)
                }
                mapOf("app_info" to result)
            } catch (e: Exception) {
                Log.e("Shortcut", "getAllAppInfo fail e=${e.message}")
                mapOf("app_info" to emptyList<Map<String, Any>>())
            }
        }

        /**
         * Uses the cache when present; otherwise it loads a list that excludes the calling app and
         * caches it. Returns null both when no launcher activity has this package and when loading
         * fails.
         */
        fun findAppByPackage(ctx: Context, pkgName: String): AppInfo? {
            val appInfoList = if (getCachedAppInfos() != null) {
                getCachedAppInfos()
            } else {
                loadAppInfos(ctx, true)
            }
            appInfoList?.let {
                // This is an exact match on the package name. The first
                // match in list order is returned.
                return appInfoList.find { appInfo ->
                    appInfo.pkgName == pkgName
                }
            }
            return null
        }

        /**
         * Substring match on the lowercased manufacturer, so any value containing "oppo" counts.
         */
        fun isOppo(): Boolean {
            return getManufacturer().contains("oppo")
        }

        fun isVivo(): Boolean {
            return getManufacturer().contains("vivo")
        }
    }
}
