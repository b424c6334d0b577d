package com.cf.commonlibrary.base

import android.util.Log

object LogUtils {
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
