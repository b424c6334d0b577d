package com.cf.balalaper.utils.activity

import android.app.Activity
import java.lang.ref.WeakReference

/** Activities pushed by the start flow, held weakly, newest last. */
class ActivityStack private constructor() {
    companion object {
        private val stack by lazy { ActivityStack() }

        @JvmStatic
        fun getInstance(): ActivityStack = stack
    }

    private val stack = mutableListOf<WeakReference<Activity>>()

    fun push(activity: Activity) {
        stack.removeAll { it.get() == null }
        stack.add(WeakReference(activity))
    }
}
