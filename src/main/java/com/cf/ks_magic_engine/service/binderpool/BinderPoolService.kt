/*
 * Bound service that returns the same BinderPool.Stub, created once per service instance, to every
 * client that binds.
 */
package com.cf.ks_magic_engine.service.binderpool

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

class BinderPoolService : Service() {

    private val binder: Binder = BinderPool.Stub()

    override fun onBind(intent: Intent): IBinder? {
        return binder
    }
}
