package com.cf.usage

import android.content.Context

interface ILogger {
    fun forwardLog(tag: String, msg: String)
}

interface ChargeControl {
    fun openChargeSkin()
    fun openChargeAlternate()
    fun openChargeDefault()
    fun openChargeScreen(context: Context)
}

interface IFloatWindowManager {
    fun startWallpaper(pkgName: String, clsName: String, context: Context)
    fun stopWallpaper()
    fun restartWallpaper()
    fun isWallpaperRunning(): Boolean
    fun restoreSkinWallpaper()
}

interface ConditionProvider {
    fun isChargeActive(): Boolean
    fun isSkinActive(): Boolean
    fun isHomeActive(): Boolean
}
