/*
 * Keeps one shared record of the current network type and tells registered listeners, on the main
 * thread, when it changes. register must run first: it gets the ConnectivityManager, builds a
 * NetworkTypeResolver and reads the starting type. It then subscribes through a default network
 * callback on API 24 and up, or through a connectivity broadcast receiver below that. Each event
 * re-resolves the type and notifies listeners only when the type differs from the stored one.
 * unregister undoes the subscription, drops pending notifications and clears the listeners.
 */
package com.cf.balalaper.modules.common.networkerror

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import android.os.Handler
import android.os.Looper

class NetworkStateHelper private constructor() : ConnectivityManager.NetworkCallback() {
    companion object {
        val instance = InstanceHolder.instance
    }

    private object InstanceHolder {
        val instance = NetworkStateHelper()
    }

    var networkType = NetworkType.NONE
        private set
    private val mainHandler = Handler(Looper.getMainLooper())
    lateinit var mConnMgr: ConnectivityManager
    val listeners = ArrayList<NetworkErrorListener>()
    private lateinit var mNetworkStateReceiver: NetworkStateBroadcastReceiver
    lateinit var mConnectivity: NetworkTypeResolver

    private fun updateNetworkType() {
        val curNetType = mConnectivity.getNetworkType()
        // Repeated events that resolve to the same type, e.g. WIFI then WIFI, notify nobody.
        if (curNetType == networkType) {
            return
        }
        this.networkType = curNetType
        // Listeners run on the main thread, whichever thread delivered the event. Each one
        // receives the value captured here.
        mainHandler.post {
            for (listener in listeners) {
                listener.onNetworkChanged(curNetType)
            }
        }
    }

    fun register(context: Context?) {
        // A null context makes this cast fail, so callers must pass a real one.
        mConnMgr = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        mConnectivity = NetworkTypeResolver(mConnMgr)
        // Seeds the type without notifying anyone, so listeners hear only later changes.
        networkType = mConnectivity.getNetworkType()
        //Android 7.0及以上推荐使用NetworkCallback实现
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mConnMgr.registerDefaultNetworkCallback(this)
        } else {
            val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            mNetworkStateReceiver = NetworkStateBroadcastReceiver()
            context?.registerReceiver(mNetworkStateReceiver, intentFilter)
        }
    }

    fun unregister(context: Context?) {
        // Any failure is swallowed. For example, calling unregister before register hits an
        // uninitialised lateinit, and that exception is caught here.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mConnMgr.unregisterNetworkCallback(this)
            } else {
                context?.unregisterReceiver(mNetworkStateReceiver)
            }
        } catch (e: Exception) {
        }
        // Clears queued notifications so none reach listeners after unregister.
        mainHandler.removeCallbacksAndMessages(null)
        listeners.clear()
    }

    fun addListener(listener: NetworkErrorListener) {
        // Duplicates are ignored, so each listener gets one call per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: NetworkErrorListener) {
        listeners.remove(listener)
    }

    fun isNoNetwork(): Boolean {
        return networkType == NetworkType.NONE
    }

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        updateNetworkType()
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        updateNetworkType()
    }

    inner class NetworkStateBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            updateNetworkType()
        }
    }
}
