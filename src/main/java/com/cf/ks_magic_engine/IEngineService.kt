package com.cf.ks_magic_engine

import android.os.IBinder
import android.os.IInterface

/**
 * The magic engine's own service as bound by the wallpaper; only its presence is checked.
 */
interface IEngineService : IInterface {
    object Stub {
        const val DESCRIPTOR = "com.cf.ks_magic_engine.IEngineService"

        fun fromBinder(binder: IBinder?): IEngineService? = binder?.queryLocalInterface(DESCRIPTOR) as? IEngineService
    }
}
