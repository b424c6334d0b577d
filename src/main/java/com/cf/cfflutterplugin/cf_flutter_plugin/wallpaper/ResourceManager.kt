package com.cf.cfflutterplugin.cf_flutter_plugin.wallpaper

import android.app.WallpaperManager
import android.content.Context
import com.cf.cfflutterplugin.cf_flutter_plugin.util.WallpaperBitmapLoader
import java.io.File

/**
 * Sets a local photo as the home (cachePhoto) or lock-screen (cacheLocker) wallpaper, cropped to the
 * screen's aspect ratio. Runs on the caller's thread.
 */
class ResourceManager private constructor() {

    fun cachePhoto(context: Context, path: String, callback: DownloadCallback) {
        setWallpaper(context, path, WallpaperManager.FLAG_SYSTEM, callback)
    }

    fun cacheLocker(context: Context, path: String, callback: DownloadCallback) {
        setWallpaper(context, path, WallpaperManager.FLAG_LOCK, callback)
    }

    private fun setWallpaper(context: Context, path: String, which: Int, callback: DownloadCallback) {
        if (!File(path).isFile) {
            callback.onFailure("file_not_found")
            return
        }
        try {
            val bitmap = WallpaperBitmapLoader.decodeCroppedBitmap(context, path)
            if (bitmap == null) {
                callback.onError()
                return
            }
            WallpaperManager.getInstance(context).setBitmap(bitmap, null, true, which)
            callback.onSuccess()
        } catch (e: Exception) {
            callback.onFailure(e.message)
        }
    }

    companion object {
        val instance: ResourceManager by lazy { ResourceManager() }
    }
}
