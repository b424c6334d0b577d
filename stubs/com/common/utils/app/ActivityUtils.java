// Stand-in for the "com.common" utility library's activity helper (com.common.utils.app, not served):
// a small working replacement, called members only.
package com.common.utils.app;

import android.app.Activity;

public final class ActivityUtils {
    private ActivityUtils() {}

    /** False once the activity is finishing or destroyed. */
    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
