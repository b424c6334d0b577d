/*
 * Serves as a short-lived trampoline started from a widget click. It reads the item JSON from the
 * intent extra and hands the item to AppletLauncher according to its applet type, then removes
 * itself. It finishes as soon as it is paused, which happens once the launched app comes forward,
 * or after three seconds otherwise. finishActivity clears any pending timer on each call.
 */
package com.cf.balalaper.widget.widgets.shortcut.applet

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.utils.Logger
import com.cf.balalaper.widget.widgets.shortcut.model.AppletItem

class AppletProxyActivity : Activity() {
    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Parsed once on first access; a null result means there is nothing to launch, and the
     * activity closes at once without arming the timer.
     */
    private val appletItem: AppletItem? by lazy {
        val json = intent?.getStringExtra("applet_item_data")
        return@lazy JsonUtils.parseClass<AppletItem>(json, AppletItem::class.java)
    }


    private fun launchApplet() {
        val item = appletItem
        if (item == null) {
            finishActivity()
            return
        } else {
            try {
                Logger.logDebug("AppletProxyActivity","启动小程序，数据：$item")
                if (item.appletType == "zfb_health" ||
                    item.appletType == "zfb_itinerary" ||
                    item.appletType == "zfb_mini_program"
                ) {
                    AppletLauncher.openAlipayApplet(this, item.appletAppId, item.targetPath)
                } else if (item.appletType == "wx_scanner") {
                    AppletLauncher.openWxScanner(this)
                } else if (item.appletType == "zfb_shortcut") {
                    AppletLauncher.openViewUri(this, item.targetPath)
                } else if (item.appletType == "wx_payment") {
                    AppletLauncher.openOfflinePay(this)
                } else {
                    // Any type not matched above, including unknown ones, is treated as a WeChat
                    // mini program.
                    AppletLauncher.openWxMiniProgram(this, item.appletAppId, item.targetPath)
                }
            } catch (t: Throwable) {
                //关闭activity
                finishActivity()
            }
        }
        //延迟3s关闭
        mainHandler.postDelayed({ finishActivity() }, 3000L)
    }

    private fun finishActivity() {
        // Drops the delayed finish so it cannot run again after this call.
        mainHandler.removeCallbacksAndMessages(null)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        launchApplet()
    }

    override fun onPause() {
        super.onPause()
        finishActivity()
        Logger.logDebug("AppletProxyActivity","onPause finish")
    }

    companion object

}
