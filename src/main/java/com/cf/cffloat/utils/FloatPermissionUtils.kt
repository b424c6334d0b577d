package com.cf.cffloat.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import com.cf.cffloat.callback.OnPermissionResultListener

/** The overlay ("draw over other apps") permission that system float windows need. */
object FloatPermissionUtils {

    fun hasPermission(context: Context): Boolean = Settings.canDrawOverlays(context)

    /** Opens the system overlay setting and reports the permission when the activity is back in front. */
    fun requestPermission(activity: Activity, listener: OnPermissionResultListener) {
        if (hasPermission(activity)) return listener.onResult(true)
        activity.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(a: Activity) {
                if (a !== activity) return
                a.application.unregisterActivityLifecycleCallbacks(this)
                listener.onResult(hasPermission(a))
            }
            override fun onActivityCreated(a: Activity, b: Bundle?) {}
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}
            override fun onActivityDestroyed(a: Activity) {}
        })
        activity.startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName)))
    }
}
