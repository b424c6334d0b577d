/*
 * Computes the great-circle distance between two coordinates and picks the most accurate
 * last-known device location, opening the location settings screen when both GPS and network
 * providers are off. Nothing is stored between calls.
 */
package com.cf.balalaper.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

object GeoUtils {

    private fun toRadians(degrees: Double): Double {
        return degrees * Math.PI / 180.0
    }

    /**
     * Longitude comes before latitude in the parameters. This is the haversine form: d =
     * sin²(Δlat/2) + cos·cos·sin²(Δlon/2), the central angle is 2·asin(√d), and multiplying by s
     * as the sphere radius gives the distance in s's unit.
     */
    fun calculateDistance(
        longitude1: Double,
        latitude1: Double,
        longitude2: Double,
        latitude2: Double
    ): Double {

        val radLat1: Double = toRadians(latitude1)
        val radLat2: Double = toRadians(latitude2)

        val radLon1: Double = toRadians(longitude1)
        val radLon2: Double = toRadians(longitude2)

        var a = radLat1 - radLat2
        val b = radLon1 - radLon2
        a /= 2
        var s = 6378.137
        val d = sin(a).pow(2.0) + cos(radLat1) * cos(radLat2) * sin(b / 2).pow(2.0)
        // Multiplying by 10000, rounding and dividing back keeps four decimals: 1.23456 becomes
        // 12345.6, then 12346, then 1.2346.
        s = 2 * asin(sqrt(d))* s * 10000
        return (Math.round(s) / 10000.0)
    }

    /**
     * 判断是否开启了gps或网络定位开关
     *
     * @return true标识开启
     */
    private fun isLocationEnabled(locationManager: LocationManager): Boolean {
        // 获取GPS开关
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /**
     * 打开设置页面让用户自己设置
     */
    private fun openLocationSettings(context: Context) {
        val intent = Intent()
        intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
        IntentHelper.addNewTaskFlag(context, intent)
        context.startActivity(intent)
    }

    /**
     * 获取最精准的定位
     */
    @SuppressLint("MissingPermission")
    fun getBestLastLocation(context: Context): Location? {

        // The location calls below need location permission already granted; the annotation only
        // silences the lint check.
        val locationManager =
            context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        // Opening settings does not stop the method, which still returns any last-known fix it
        // finds and may return null.
        if (!isLocationEnabled(locationManager)) {
            openLocationSettings(context)
        }

        var bestLocation: Location? = null

        // 获取所有可用的位置提供器
        val providers = locationManager.getProviders(true)
        for (provider in providers) {
            // A provider with no cached fix returns null and is skipped.
            val l = locationManager.getLastKnownLocation(provider)
                ?: continue
            // A smaller accuracy value means a tighter estimate; on a tie the earlier provider's
            // fix is kept.
            if (bestLocation == null || l.accuracy < bestLocation.accuracy) {
                bestLocation = l
            }
        }
        return bestLocation
    }

}
