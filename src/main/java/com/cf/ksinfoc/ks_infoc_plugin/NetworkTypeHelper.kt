/*
 * Classifies the active connection as "wifi", "mobile" or "none"; the cache upload in InfocConfig
 * skips its round when it gets "none". On API 23 and later it checks the active network's
 * transports and falls back to the deprecated NetworkInfo type for other transports. Older
 * releases use that legacy check only. Ethernet counts as wifi in both paths.
 */
package com.cf.ksinfoc.ks_infoc_plugin

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

/**
 * network type helper
 */
class NetworkTypeHelper(val context: Context) {

    companion object {
        private const val NETWORK_WIFI = "wifi"
        private const val NETWORK_MOBILE = "mobile"
        private const val NETWORK_NONE = "none"
    }
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    @Suppress("DEPRECATION")
    /**
     * Get legacy network type
     */
    private fun getLegacyNetworkType(): String {
        val networkInfo = connectivityManager.activeNetworkInfo
        // A missing or disconnected NetworkInfo gives "none" at once.
        if (networkInfo == null || !networkInfo.isConnected) {
            return NETWORK_NONE
        }

        return when (networkInfo.type) {
            // Only the listed types map to wifi or mobile; any other type, such as Bluetooth,
            // gives "none".
            ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_WIMAX -> NETWORK_WIFI
            ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_MOBILE_DUN, ConnectivityManager.TYPE_MOBILE_HIPRI -> NETWORK_MOBILE
            ConnectivityManager.TYPE_ETHERNET -> NETWORK_WIFI
            else -> NETWORK_NONE
        }
    }

    /**
     * Get network type
     */
    fun getNetworkType(): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // use modern api for android 6.0+
            val network = connectivityManager.activeNetwork
            // When the platform reports no capabilities for the active network, the result is
            // "none" and the legacy check is not consulted.
            val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return NETWORK_NONE

            return when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NETWORK_WIFI
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NETWORK_WIFI
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NETWORK_MOBILE
                // other transports fall back to the legacy check
                else -> getLegacyNetworkType()
            }
        } else {
            // use legacy api for android 5.x and earlier versions
            return getLegacyNetworkType()
        }
    }
}
