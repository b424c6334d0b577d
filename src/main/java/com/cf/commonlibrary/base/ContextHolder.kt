package com.cf.commonlibrary.base

import android.content.Context

/**
 * The application context of this process.
 */
object ContextHolder {
    @JvmStatic
    fun getContext(): Context =
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
}
