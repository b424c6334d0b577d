package com.cf.balalaper.utils

import android.app.Application
import android.content.Context

/** The application context for code that has none at hand (set by MainApplication through DeviceUtils). */
object AppUtils {
    @JvmStatic
    fun getContext(): Context = DeviceUtils.getContext()

    @JvmStatic
    fun getApp(): Application = getContext().applicationContext as Application
}
