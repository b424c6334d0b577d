package com.cf.balalaper.modules.transparentwallpaper.accessibility

import android.content.Context
import android.content.Intent
import android.provider.Settings

/** The skin's accessibility switch: whether a service of this app is enabled, and the system page that enables it. */
object AccessibilityHelper {
    fun isServiceEnabled(context: Context): Boolean {
        val enabled = Settings.Secure.getString(context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES) ?: return false
        return enabled.split(':').any { it.startsWith(context.packageName + "/") }
    }

    fun openSettings(context: Context) {
        context.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
