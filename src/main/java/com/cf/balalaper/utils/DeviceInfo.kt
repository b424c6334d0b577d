/*
 * Reads device identity from Build, and live device state (battery, storage, radios, SIM, airplane
 * mode) from system services on DeviceUtils.info.context. Nothing is cached: every property and
 * method queries again on each call.
 */
package com.cf.balalaper.utils

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.telephony.TelephonyManager

class DeviceInfo {

    companion object {

        fun getAndroidId(context: Context) : String {
            return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }

        val brand: String get() = Build.BRAND

        val model: String get() = Build.MODEL

        val androidVersion: String get() = Build.VERSION.RELEASE

        val androidVersionString get() = "Android：$androidVersion"

        val device : String get() = Build.DEVICE

        val sdkVersion get() = Build.VERSION.SDK_INT

        fun isHuawei() = "huawei".equals(Build.BRAND, true)
        fun isHonor() = "honor".equals(Build.BRAND, true)
        fun isHuaweiOrHonor() = isHuawei() || isHonor()

        fun isVivo() = "vivo".equals(Build.BRAND, true)

        /**
         * Gives the battery charge percentage from BATTERY_PROPERTY_CAPACITY and reads it again on
         * every access.
         */
        val batteryLevel get() = (DeviceUtils.info.context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager).getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)

        val freeStorageGb
            get() = (Environment.getDataDirectory().freeSpace).toFloat() / (1024 * 1024 * 1024)

        fun isBluetoothEnabled(): Boolean {
            val bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
            // A null default adapter means the device has no Bluetooth, which is reported as
            // disabled.
            return if (bluetoothAdapter == null) false
            else bluetoothAdapter.isEnabled
        }

        fun isWifiEnabled(): Boolean {
            var result = false
            // Any exception from the Wi-Fi service is swallowed, and the method returns false.
            try {
                result =
                    (DeviceUtils.info.context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).isWifiEnabled
            } catch (e: Exception) {
            }
            return result
        }

        fun isMobileDataEnabled(): Boolean {
            return try {
                // Without a usable SIM the answer is false, and the reflective call is skipped.
                if (!hasSim()) false
                else {
                    val cm = DeviceUtils.info.context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    // getMobileDataEnabled is looked up and invoked by reflection; if the method
                    // is missing or access fails, the catch below returns false.
                    val method = ConnectivityManager::class.java.getDeclaredMethod("getMobileDataEnabled")
                    method.isAccessible = true
                    method.invoke(cm) as Boolean
                }
            } catch (e: Exception) {
                false
            }
        }

        fun hasSim(): Boolean {
            val tm = DeviceUtils.info.context.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val simState = tm.simState
            // Only UNKNOWN and ABSENT count as no SIM, so states such as PIN-locked or
            // network-locked still return true.
            return !(simState == TelephonyManager.SIM_STATE_UNKNOWN || simState == TelephonyManager.SIM_STATE_ABSENT)
        }

        fun isAirplaneModeOn(): Boolean {
            // Any nonzero value of the global setting means airplane mode is on.
            return Settings.Global.getInt(
                DeviceUtils.info.context.applicationContext.contentResolver,
                Settings.Global.AIRPLANE_MODE_ON, 0
            ) != 0
        }
    }
}
