/*
 * Provides an open FlutterBoost container activity, so subclasses can extend it, with the same
 * status bar setup as the opaque variant: immersive on creation and light once Flutter's first
 * frame is displayed.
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

open class TransparentFlutterBoostActivity : FlutterBoostActivity() {

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
        } catch (e: Exception) {
            // Unlike the opaque variant, the stack trace is printed locally before the error is
            // reported in the background.
            e.printStackTrace()
            GlobalScope.launch {
                InfocManagerProxy.reportApmApiError(
                    "TransparentFlutterBoostActivity#onActivityResult",
                    resultCode,
                    requestCode.toString(),
                    e.message,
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
        LightStatusBar.setLightStatusBar(this)
    }
}
