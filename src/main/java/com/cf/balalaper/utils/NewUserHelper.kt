package com.cf.balalaper.utils

import android.content.Context

/** First-day user rules for the home check-in dialog. */
object NewUserHelper {
    private const val PREFS = "new_user_helper"
    private const val KEY_CHECK_IN_SHOWN = "check_in_dlg_shown_time"

    /** True when the app was first installed today. */
    fun isFirstInstallToday(): Boolean {
        val context = DeviceUtils.getContext()
        val installTime = context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
        return DateUtils2.INSTANCE.isSameDay(installTime, System.currentTimeMillis())
    }

    /** The check-in dialog shows at most once a day; a true answer counts as shown. */
    suspend fun canShowCheckInDialog(): Boolean {
        val prefs = DeviceUtils.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val now = System.currentTimeMillis()
        if (DateUtils2.INSTANCE.isSameDay(prefs.getLong(KEY_CHECK_IN_SHOWN, 0L), now)) return false
        prefs.edit().putLong(KEY_CHECK_IN_SHOWN, now).apply()
        return true
    }
}
