package com.cf.ks_ocpa_plugin.device

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager
import java.net.Inet4Address
import java.net.NetworkInterface

/** Device identifiers sent with attribution requests; an unreadable one is null (Android ID: ""). */
object DeviceInfo {
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getIMei(ctx: Context): String? = try {
        (ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).imei
    } catch (e: Exception) {
        null
    }

    @SuppressLint("HardwareIds")
    fun getAndroidId(ctx: Context): String =
        Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    fun getUserAgent(): String? = System.getProperty("http.agent")

    fun getMac(ctx: Context): String? = try {
        NetworkInterface.getByName("wlan0")?.hardwareAddress?.joinToString(":") { "%02x".format(it) }
    } catch (e: Exception) {
        null
    }

    fun getIpAddress(ctx: Context): String? = try {
        NetworkInterface.getNetworkInterfaces().toList().filter { it.isUp && !it.isLoopback }
            .flatMap { it.inetAddresses.toList() }.firstOrNull { it is Inet4Address }?.hostAddress
    } catch (e: Exception) {
        null
    }
}
