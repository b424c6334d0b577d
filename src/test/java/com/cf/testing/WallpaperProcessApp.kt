package com.cf.testing

import android.app.ActivityManager
import android.os.Process
import com.cf.balalaper.application.MainApplication
import com.cf.balalaper.common.flutter.FlutterPrefs
import org.robolectric.Shadows.shadowOf

/**
 * The app started as its ":wallpaper" process (Robolectric runs one process), by a user who accepted the privacy
 * terms; for @Config(application = WallpaperProcessApp::class).
 */
class WallpaperProcessApp : MainApplication() {
    override fun onCreate() {
        val process = ActivityManager.RunningAppProcessInfo("$packageName:wallpaper", Process.myPid(), arrayOf(packageName))
        shadowOf(getSystemService(ActivityManager::class.java)).setProcesses(listOf(process))
        FlutterPrefs.init(this)
        FlutterPrefs.setBoolean("isShowedPrivacyDlg", true)
        super.onCreate()
    }
}
