/*
 * Receives app visible and hidden transitions, with the triggering activity and the set of visible
 * activity keys.
 */
package com.cf.balalaper.application.lifecycle

import android.app.Activity

interface ActivityListener {
    fun onVisible(lastVisibleActivity: Activity, activityStack: Set<String>)
    fun onHidden(lastVisibleActivity: Activity, activityStack: Set<String>)
}
