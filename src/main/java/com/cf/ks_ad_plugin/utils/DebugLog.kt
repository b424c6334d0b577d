package com.cf.ks_ad_plugin.utils

import android.content.Context
import android.util.Log

/** Debug messages of the ad views, written to logcat when their debug logging is on. */
object DebugLog {
    @JvmStatic
    fun log(context: Context, msg: String?) {
        Log.d("ks_ad_plugin", "${context.javaClass.simpleName}: $msg")
    }
}
