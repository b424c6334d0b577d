package com.cf.balalaper

/** Settings of the metrics service that CommonUtils.initSdks starts (a placeholder host, set per build). */
object AppConfig {
    @JvmStatic
    fun getServiceName() = "cfwallpaper"

    @JvmStatic
    fun getServerUrl() = "https://metrics.example"

    @JvmStatic
    fun getPrimarySecret() = ""

    @JvmStatic
    fun getSecondarySecret() = ""
}
