package com.cf.balalaper.utils

import android.content.Context
import android.os.Build
import android.provider.Settings

/** Device make, model and id for reports. */
object PhoneInfo {
    fun getBrand(): String = Build.BRAND

    fun getModel(): String = Build.MODEL

    fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
