package com.cf.ks_magic_engine.service.binderpool

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import com.cf.ks_magic_engine.LogHelper
import com.cf.ks_magic_engine.data.IWallpaperService
import com.cf.ks_magic_engine.data.LiveWallpaperParcel
import com.cf.ks_magic_engine.store.WallpaperStore
import com.cmcm.wallpaperconfig.config.ConfigManager

/**
 * One bound service (BinderPoolService) hands out several binders by code: 1 is the app's
 * wallpaper store (IWallpaperService).
 */
object BinderPool {
    const val BINDER_WALLPAPER = 1
    private const val QUERY_BINDER = IBinder.FIRST_CALL_TRANSACTION

    abstract class Callback {
        abstract fun onBinderReady(binder: IBinder?)
    }

    /** Binds BinderPoolService and reports the binder for code once connected. */
    fun connect(context: Context?, code: Int, callback: Callback) {
        context ?: return
        context.bindService(Intent(context, BinderPoolService::class.java), object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                service ?: return
                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    data.writeInt(code)
                    service.transact(QUERY_BINDER, data, reply, 0)
                    callback.onBinderReady(reply.readStrongBinder())
                } finally {
                    data.recycle()
                    reply.recycle()
                }
            }

            override fun onServiceDisconnected(name: ComponentName?) {
            }
        }, Context.BIND_AUTO_CREATE)
    }

    class Stub : Binder() {
        private val wallpaperService = WallpaperServiceImpl()

        fun queryBinder(code: Int): IBinder? = if (code == BINDER_WALLPAPER) wallpaperService else null

        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            if (code != QUERY_BINDER) return super.onTransact(code, data, reply, flags)
            reply?.writeStrongBinder(queryBinder(data.readInt()))
            return true
        }
    }

    /** App side of IWallpaperService: the app's stored wallpaper. */
    private class WallpaperServiceImpl : IWallpaperService.Stub() {
        override fun refresh() {
            LogHelper.info("wallpaper process ready")
        }

        override fun updateInfo(parcel: LiveWallpaperParcel) {
            ConfigManager.getInstance().saveInfo(parcel.info)
        }

        override fun getInfo(): LiveWallpaperParcel? = WallpaperStore.loadCurrentInfo(null)?.let { LiveWallpaperParcel(it) }
    }
}
