package com.cf.commonlibrary.app

/**
 * The app's distribution channel, from the asset "cn"; empty when the build has none.
 */
object AppInfo {
    fun getChannel(): String = try {
        AppHelper.getAppContext()?.assets?.open("cn")?.bufferedReader()?.use { it.readText().trim() } ?: ""
    } catch (e: Exception) {
        ""
    }
}
