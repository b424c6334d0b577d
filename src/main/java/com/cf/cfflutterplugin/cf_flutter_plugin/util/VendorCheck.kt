/*
 * Classifies the device by substring checks on the lowercased Build.MANUFACTURER, which is read
 * once when the object is first used.
 */
package com.cf.cfflutterplugin.cf_flutter_plugin.util

import android.os.Build

object VendorCheck {
    private val manufacturer = Build.MANUFACTURER.lowercase()

    fun isHuawei() = manufacturer.contains("huawei")
    fun isXiaomi() = manufacturer.contains("xiaomi")
    fun isOppo() = manufacturer.contains("oppo")
    fun isVivo() = manufacturer.contains("vivo")
}
