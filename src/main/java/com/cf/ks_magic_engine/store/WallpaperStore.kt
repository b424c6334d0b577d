package com.cf.ks_magic_engine.store

import android.os.RemoteException
import com.cf.ks_magic_engine.data.IWallpaperService
import com.cf.ks_magic_engine.data.LiveWallpaperInfo
import com.cmcm.wallpaperconfig.config.ConfigManager

/**
 * Where the wallpaper process finds its magic wallpaper: the app's choice through the binder, else
 * the one last applied here.
 */
object WallpaperStore {
    fun loadInfo(binder: IWallpaperService?): LiveWallpaperInfo? {
        val fromApp = try {
            binder?.getInfo()?.info
        } catch (e: RemoteException) {
            null
        }
        return fromApp ?: loadCurrentInfo(binder)
    }

    /** The wallpaper applied last (saved by ConfigManager in this process). */
    fun loadCurrentInfo(binder: IWallpaperService?): LiveWallpaperInfo? = ConfigManager.getInstance().currentInfo
}
