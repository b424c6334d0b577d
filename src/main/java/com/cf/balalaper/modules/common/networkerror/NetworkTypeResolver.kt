/*
 * Reduces the ConnectivityManager's active network to NONE, MOBILE or WIFI. On API 23 and up it
 * reads the active network's capabilities, counting ethernet as WIFI. A missing network there
 * gives NONE. A transport that is neither falls back to the NetworkInfo path, which is the only
 * path on older releases.
 */
package com.cf.balalaper.modules.common.networkerror

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

class NetworkTypeResolver(private val connectivityManager: ConnectivityManager) {

    //版本小于android6.0时的推荐方案
    private fun resolveLegacyType(): NetworkType {
        val networkInfo = connectivityManager.activeNetworkInfo
        // A missing or not-connected network gives NONE before its type is checked.
        if (networkInfo == null || !networkInfo.isConnected) {
            return NetworkType.NONE
        }

        // Ethernet and WiMAX count as WIFI; any other legacy type gives NONE.
        return when (networkInfo.type) {
            //流量
            ConnectivityManager.TYPE_MOBILE,
            ConnectivityManager.TYPE_MOBILE_DUN,
            ConnectivityManager.TYPE_MOBILE_HIPRI -> NetworkType.MOBILE
            //wifi
            ConnectivityManager.TYPE_WIFI,
            ConnectivityManager.TYPE_ETHERNET,
            ConnectivityManager.TYPE_WIMAX -> NetworkType.WIFI
            else -> NetworkType.NONE
        }
    }

    fun getNetworkType(): NetworkType {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = connectivityManager.activeNetwork
            val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
                ?: return NetworkType.NONE
            return when {
                // Wifi and ethernet are checked before cellular, so a network reporting both kinds
                // of transport resolves to WIFI.
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkType.WIFI
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.MOBILE
                else -> resolveLegacyType()
            }
        } else {
            return resolveLegacyType()
        }
    }
}
