package com.cf.taptap.core

/** The system's activity manager service (IActivityManager), which Columbus watches for the foreground app. */
fun getActivityManagerNative(): Any =
    Class.forName("android.app.ActivityManagerNative").getMethod("getDefault").invoke(null)!!
