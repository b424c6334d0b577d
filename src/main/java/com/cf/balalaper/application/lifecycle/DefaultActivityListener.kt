/*
 * Open no-op implementation of both callbacks, so a subclass overrides only the transition it
 * needs.
 */
package com.cf.balalaper.application.lifecycle

import android.app.Activity

open class DefaultActivityListener : ActivityListener {
    override fun onVisible(lastVisibleActivity: Activity, activityStack: Set<String>) {

    }

    override fun onHidden(lastVisibleActivity: Activity, activityStack: Set<String>) {

    }
}
