package com.cf.ks_magic_engine

import android.util.Log

object LogHelper {
    private const val TAG = "MagicEngine"

    fun trace(msg: String) {
        Log.v(TAG, msg)
    }

    fun info(msg: String) {
        Log.i(TAG, msg)
    }

    fun log(msg: String) {
        Log.d(TAG, msg)
    }
}
