package com.cf.balalaper.common.helper

import android.app.Activity

class ActivityHelper private constructor() {
    companion object {
        val instance: ActivityHelper by lazy { ActivityHelper() }
    }

    /** Finishes the activity unless it is already finishing. */
    fun closeActivity(activity: Activity?) {
        if (activity != null && !activity.isFinishing) activity.finish()
    }
}
