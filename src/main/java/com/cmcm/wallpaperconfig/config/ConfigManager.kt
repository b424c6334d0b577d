package com.cmcm.wallpaperconfig.config

import com.cf.commonlibrary.app.AppHelper
import com.cf.ks_magic_engine.data.LiveWallpaperInfo
import com.cf.ks_magic_engine.store.DefaultEffectProvider
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * Keeps the magic wallpaper that is applied (saveInfo / currentInfo) in the process's files, so a
 * restarted wallpaper shows it again.
 */
class ConfigManager private constructor() {

    val defaultInfo: LiveWallpaperInfo
        get() = LiveWallpaperInfo(1, 1, "", 0, DefaultEffectProvider().provide())

    val currentInfo: LiveWallpaperInfo?
        get() = try {
            file()?.takeIf { it.isFile }?.let { f -> ObjectInputStream(f.inputStream()).use { it.readObject() as LiveWallpaperInfo } }
        } catch (e: Exception) {
            null
        }

    fun saveInfo(info: LiveWallpaperInfo) {
        val f = file() ?: return
        f.parentFile?.mkdirs()
        ObjectOutputStream(f.outputStream()).use { it.writeObject(info) }
    }

    private fun file(): File? = AppHelper.getAppContext()?.let { File(it.filesDir, "wallpaper_config/current_info") }

    companion object {
        private val instance = ConfigManager()

        @JvmStatic
        fun getInstance(): ConfigManager = instance
    }
}
