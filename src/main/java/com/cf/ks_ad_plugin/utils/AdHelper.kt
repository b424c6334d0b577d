/*
 * Collects helpers for ad views: reaching an inner video view of an SDK express view by
 * reflection, saving a view snapshot as a PNG under the cache's ads folder, clearing that folder,
 * and a device brand and version check. takeViewSnapshot draws the view on the calling thread,
 * then saveSnapshot writes the file on the IO dispatcher, and the callback gets the path back on
 * the main thread. clearAdsCache and saveSnapshot build the same cacheDir plus /ads/ path, so
 * clearing the cache removes the saved snapshots.
 */
package com.cf.ks_ad_plugin.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.view.View
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AdHelper {

    private val ADS_DIR = "/ads/"

    @JvmStatic
    fun findNativeVideoView(view: View?): View? {
        // Any failure, such as a missing class or field, a null view, or a view of another type,
        // returns null instead of throwing.
        return try {
            val videoViewClass = Class.forName("com.bytedance.sdk.openadsdk.core.nativeexpress.NativeExpressVideoView")
            val videoViewField = videoViewClass.getDeclaredField("v")
            videoViewField.isAccessible = true
            val videoView = videoViewField.get(view) as View
            videoView
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun getAdsDir(): String {
        return ADS_DIR
    }

    @JvmStatic
    fun clearAdsCache(context: Context) {
        // ADS_DIR starts and ends with a slash, so appending it gives a folder path that ends in a
        // slash.
        val cacheDirString = context.cacheDir.absolutePath + getAdsDir()
        File(cacheDirString).apply {
            if (isDirectory && exists()) {
                // Deletes only direct children, and a subfolder that is not empty stays in place.
                listFiles()?.forEach { it.delete() }
            }
        }
    }

    /**
     * 获取View的快照图
     */
    @JvmStatic
    fun takeViewSnapshot(view: View, viewWidth: Int, viewHeight: Int, callback: (String)->Unit) {
        // A width or height of zero or less returns without drawing, and the callback is never
        // called.
        if (viewWidth <= 0 || viewHeight <= 0) return
        // 创建一个与View大小相同的Bitmap
        val bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888)
        // 将View绘制到Bitmap上
        view.draw(Canvas(bitmap))
        // 保存Bitmap到文件
        MainScope().launch {
            // MainScope runs on the main dispatcher, so after the IO work the callback below runs
            // on the main thread.
            val path = saveSnapshot(view.context, bitmap)
            if (path != null) {
                callback(path)
            }
        }
    }

    /**保存Bitmap到文件并返回文件路径*/
    private suspend fun saveSnapshot(context: Context, bitmap: Bitmap): String? {
        return withContext(Dispatchers.IO) {
            // A random UUID in the name keeps each snapshot from overwriting an earlier one.
            val fileName = "express_feed_ad_${UUID.randomUUID()}.png"
            val filePath = context.cacheDir.absolutePath + getAdsDir()
            if (!File(filePath).exists()) {
                File(filePath).mkdirs()
            }
            val file = filePath + fileName

            val isSave = try {
                // The Boolean from compress becomes isSave, an IOException from opening or writing
                // becomes false, and use closes the stream either way.
                FileOutputStream(File(file)).use { out ->
                    // 保存bitmap到文件
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                }
            } catch (e: IOException) {
                false
            }
            if (isSave) {
                file
            } else {
                null
            }
        }
    }

    /**
     * 是否是Android 11及以上的华为或者荣耀手机
     */
    @JvmStatic
    fun isHuaweiOrHonor(): Boolean {
        // This matches when the brand contains either word in any letter case and the OS is
        // Android 11 (API 30) or newer.
        return (Build.BRAND.lowercase().contains("huawei") || Build.BRAND.lowercase().contains("honor"))
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
    }
}
