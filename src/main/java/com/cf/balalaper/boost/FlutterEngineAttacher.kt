/*
 * Makes sure the FlutterBoost engine's plugin registry is attached to the given activity. It reads
 * the registry's private activity field by reflection so it does not re-attach the activity
 * already held. Any exception, such as the class or field not existing under that name, is caught,
 * and the call then does nothing.
 */
package com.cf.balalaper.boost

import androidx.activity.ComponentActivity
import com.idlefish.flutterboost.FlutterBoost
import io.flutter.embedding.engine.FlutterEngine

object FlutterEngineAttacher {

    /**
     * The default engine is looked up on each call, so FlutterBoost must already be set up when no
     * engine is passed.
     */
    fun attachActivity(activity: ComponentActivity, flutterEngine: FlutterEngine = FlutterBoost.instance().engine) {
        try {
            val connectionReg = flutterEngine.activityControlSurface
            val connectionRegClass = Class.forName(
                "io.flutter.embedding.engine.FlutterEngineConnectionRegistry"
            )
            val activityField = connectionRegClass.getDeclaredField("activity")
            activityField.isAccessible = true

            // Attach only when the registry currently holds a different activity.
            val current = activityField.get(connectionReg)
            
            // The comparison uses equals. A null field, meaning nothing is attached, also leads to
            // attaching with the activity's own lifecycle.
            if (current != activity) {
                flutterEngine.activityControlSurface?.attachToActivity(activity, activity.lifecycle)
            }
        } catch (_: Exception) {
        }
    }
}
