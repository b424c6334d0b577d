/*
 * Connects this app's settings and components to UsageAccessHelper through callback objects.
 * startListening first clears the debug flag and initialises the helper with the app-wide context
 * from DeviceUtils. It then assigns four hooks in turn: a condition provider built from the switch
 * checks, a float-window bridge onto FloatWindowMgr, a charge listener that plays sounds or opens
 * the charge screen, and a log forwarder. It calls sync last, after all four hooks are set.
 */
package com.cf.balalaper.modules.transparentwallpaper

import android.content.Context
import com.cf.balalaper.common.sound.SoundPlayer
import com.cf.balalaper.modules.charge.ChargeActivity
import com.cf.balalaper.modules.charge.ChargeSettings
import com.cf.balalaper.modules.locker.LockerManager
import com.cf.balalaper.modules.transparentwallpaper.floatwindow.FloatWindowMgr
import com.cf.balalaper.modules.transparentwallpaper.launch.SkinWallpaperSettings
import com.cf.balalaper.utils.Logger
import com.cf.usage.ChargeControl
import com.cf.usage.ConditionProvider
import com.cf.usage.IFloatWindowManager
import com.cf.usage.ILogger
import com.cf.usage.UsageAccessHelper

object SkinWallpaperManager {

    /**
     * Plays the given sound through SoundPlayer only when ChargeSettings.isBeepAllowed returns
     * false for the app context; otherwise the call does nothing.
     */
    private fun sendEvent(event: String) {
        if (isChargeScreenShown()) return
        SoundPlayer.get().play(event)
    }

    private fun isChargeScreenShown(): Boolean {
        return ChargeSettings.isBeepAllowed(com.cf.balalaper.utils.DeviceUtils.getContext())
    }

    // Sets up the usage helper with this app's switches, float windows, charge sounds and logging
    fun startListening() {
        UsageAccessHelper.isDebug = false
        // init takes the context from DeviceUtils rather than from a caller, so startListening
        // needs no argument.
        UsageAccessHelper.init(com.cf.balalaper.utils.DeviceUtils.getContext())

        UsageAccessHelper.functionSwitch = (object : ConditionProvider {
            override fun isChargeActive() = SkinWallpaperService.hasChargeModule()
            override fun isSkinActive() = SkinWallpaperService.hasSkinModule()
            override fun isHomeActive() = SkinWallpaperSettings.isSpeedMode()
        })

        UsageAccessHelper.floatWindowManager = (object : IFloatWindowManager {
            override fun startWallpaper(pkgName: String, clsName: String, context: Context) {
                FloatWindowMgr.instance.handleFloatWindow(pkgName, clsName, context)
            }
            override fun stopWallpaper() {
                FloatWindowMgr.instance.closeAllFloats()
            }
            // Restart dismisses only the skin float and clears the remembered package, leaving
            // other floats open; stopWallpaper closes all of them.
            override fun restartWallpaper() {
                FloatWindowMgr.instance.dismissSkinFloat()
                FloatWindowMgr.instance.clearCurrentPkg()
            }
            override fun isWallpaperRunning() = FloatWindowMgr.instance.isTrackedApp()
            override fun restoreSkinWallpaper() {
                // The locker float is shown again only while LockerManager's home switch is on;
                // otherwise restore does nothing.
                if (LockerManager.isHomeSwitchOn()) {
                    FloatWindowMgr.instance.showLockerFloat(com.cf.balalaper.utils.DeviceUtils.getContext())
                }
            }
        })

        UsageAccessHelper.chargeListener = (object : ChargeControl {
            // Each of these three callbacks uses its own sound URL from ChargeSettings (connect,
            // disconnect, full), and all three go through sendEvent's beep check.
            override fun openChargeSkin() = sendEvent(ChargeSettings.getSoundPowerConnectUrl())
            override fun openChargeAlternate() = sendEvent(ChargeSettings.getSoundPowerDisconnectUrl())
            override fun openChargeDefault() = sendEvent(ChargeSettings.getSoundPowerFullUrl())
            override fun openChargeScreen(context: Context) {
                ChargeActivity.showChargeScreen(context)
            }
        })

        UsageAccessHelper.logger = (object : ILogger {
            override fun forwardLog(tag: String, msg: String) {
                Logger.logDebug(tag, msg)
            }
        })

        // sync is called only after all four hooks are assigned, so anything it triggers goes
        // through the objects set above.
        UsageAccessHelper.sync()
    }
}
