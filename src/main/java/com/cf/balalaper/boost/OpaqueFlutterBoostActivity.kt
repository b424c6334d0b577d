/*
 * Provides a FlutterBoost container activity that enables an immersive status bar on creation. It
 * switches to a light status bar once Flutter's first frame is shown.
 */
package com.cf.balalaper.boost

import android.content.Intent
import android.os.Bundle
import com.cf.balalaper.common.StatusBarUtils
import com.cf.balalaper.common.rpc.proxies.InfocManagerProxy
import com.cf.balalaper.common.statusbar.LightStatusBar
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class OpaqueFlutterBoostActivity : FlutterBoostActivity() {
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // An exception from the base result handling is caught and reported in the background with
        // its request and result codes, so a failed result delivery does not crash the activity.
        try {
            super.onActivityResult(requestCode, resultCode, data)
        } catch (e: Exception) {
            GlobalScope.launch {
                InfocManagerProxy.reportApmApiError(
                    "OpaqueFlutterBoostActivity#onActivityResult",
                    resultCode,
                    requestCode.toString(),
                    e.message
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setImmersive(this, true)
    }

    override fun onFlutterUiDisplayed() {
        super.onFlutterUiDisplayed()
        // This runs after the immersive setup done in onCreate.
        LightStatusBar.setLightStatusBar(this)
    }
}
