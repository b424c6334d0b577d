/*
 * Builds a per-instance activity key from class name and hash code, for example
 * "pkg.MainActivity@12345".
 */
package com.cf.balalaper.application.lifecycle

import android.app.Activity

object ActivityKeyGenerator {
    fun activityKey(activity: Activity): String = "${activity.javaClass.name}@${activity.hashCode()}"
}
