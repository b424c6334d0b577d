/*
 * Adds FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is not an Activity;
 * prepare does the same thing.
 */
package com.cf.balalaper.utils

import android.app.Activity
import android.content.Context
import android.content.Intent

object IntentHelper {
    fun addNewTaskFlag(context: Context, intent: Intent) {
        if (context !is Activity) {
            // The assignment replaces any flags already set on the intent instead of adding to
            // them.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
    }

    fun prepare(context: Context, intent: Intent) = addNewTaskFlag(context, intent)
}
