package com.cf.ks_magic_engine.data

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel

/**
 * The app's wallpaper store as seen from the wallpaper process (binder code 1 of the BinderPool):
 * getInfo is the wallpaper to show, updateInfo tells the app which one is shown.
 */
interface IWallpaperService : IInterface {
    fun refresh()
    fun updateInfo(parcel: LiveWallpaperParcel)
    fun getInfo(): LiveWallpaperParcel?

    abstract class Stub : Binder(), IWallpaperService {
        init {
            attachInterface(this, DESCRIPTOR)
        }

        override fun asBinder(): IBinder = this

        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            if (code == INTERFACE_TRANSACTION) return super.onTransact(code, data, reply, flags)
            data.enforceInterface(DESCRIPTOR)
            val info = when (code) {
                REFRESH -> null.also { refresh() }
                UPDATE_INFO -> null.also { updateInfo(LiveWallpaperParcel.createFromParcel(data)) }
                GET_INFO -> getInfo()
                else -> return super.onTransact(code, data, reply, flags)
            }
            reply?.writeNoException()
            if (code == GET_INFO) {
                reply?.writeInt(if (info == null) 0 else 1)
                info?.writeToParcel(reply!!, 0)
            }
            return true
        }

        companion object {
            fun fromBinder(binder: IBinder?): IWallpaperService? {
                if (binder == null) return null
                return binder.queryLocalInterface(DESCRIPTOR) as? IWallpaperService ?: Proxy(binder)
            }
        }
    }

    private class Proxy(private val remote: IBinder) : IWallpaperService {
        override fun asBinder(): IBinder = remote

        private fun call(code: Int, write: (Parcel) -> Unit = {}, read: (Parcel) -> LiveWallpaperParcel? = { null }): LiveWallpaperParcel? {
            val data = Parcel.obtain()
            val reply = Parcel.obtain()
            try {
                data.writeInterfaceToken(DESCRIPTOR)
                write(data)
                remote.transact(code, data, reply, 0)
                reply.readException()
                return read(reply)
            } finally {
                data.recycle()
                reply.recycle()
            }
        }

        override fun refresh() {
            call(REFRESH)
        }

        override fun updateInfo(parcel: LiveWallpaperParcel) {
            call(UPDATE_INFO, { parcel.writeToParcel(it, 0) })
        }

        override fun getInfo(): LiveWallpaperParcel? =
            call(GET_INFO, read = { if (it.readInt() != 0) LiveWallpaperParcel.createFromParcel(it) else null })
    }

    companion object {
        const val DESCRIPTOR = "com.cf.ks_magic_engine.data.IWallpaperService"
        private const val REFRESH = IBinder.FIRST_CALL_TRANSACTION
        private const val UPDATE_INFO = IBinder.FIRST_CALL_TRANSACTION + 1
        private const val GET_INFO = IBinder.FIRST_CALL_TRANSACTION + 2
    }
}
