/*
 * Entry points for the melody feature: a first-call prompt flow, the visualizer switch, clearing
 * the saved effect, and opening the Flutter melody pages. MelodyStore holds the switch and the
 * effect. PrefsStore holds the flag that makes the prompt appear only on the first call.
 */
package com.cf.balalaper.modules.melody

import com.cf.balalaper.boost.FlutterPageRouter
import com.cf.balalaper.common.prefs.PrefsStore
import com.cf.balalaper.common.rpc.proxies.ChargeProxy
import com.cf.balalaper.modules.dlgcontainer.FlutterDialogs
import com.cf.balalaper.modules.music.VisualizerService
import com.cf.balalaper.utils.DeviceUtils

object MelodyHelper {

    /**
     * On the first call it opens the melody dialog, sets the flag, runs showPerCb and registers a
     * ChargeProxy action. That action later calls toNext(false) and then unregisters itself. On
     * every later call, toNext(true) runs at once.
     */
    fun requestMelodyPermission(showPerCb: () -> Unit, toNext: (hasPermission: Boolean) -> Unit) {
        if (PrefsStore.getBoolean("melody_permission_check_dlg_flag", false))
            toNext(true)
        else {
            showMelodyFlutterDialog()

            PrefsStore.putBoolean("melody_permission_check_dlg_flag", true)
            showPerCb()
            ChargeProxy.setPendingAction {
                toNext(false)
                ChargeProxy.setPendingAction(null)
            }
        }
    }

    fun setVisualizerEnabled(enable: Boolean) {
        MelodyStore.switchAll = enable
        val context = DeviceUtils.context
        if (enable) {
            VisualizerService.startService(context, "init")
        } else {
            VisualizerService.stopService(context, true)
        }
    }

    fun isVisualizerEnabled(): Boolean {
        return MelodyStore.switchAll
    }

    fun clearMelodyEffect() {
        val effectInfo = MelodyStore.effectInfo
        // The cleared object is written back, so MelodyStore gets the change through its setter
        // and not only through the in-place mutation.
        effectInfo.clearEffect()
        MelodyStore.effectInfo = effectInfo
    }

    fun openMelodySettingsFromPreviewList() {
        FlutterPageRouter.instance.openFlutterPage("flutter_melody_setting_page", mapOf("from" to 1))
    }

    fun openMelodySettingsFromMelodyActivity() {
        FlutterPageRouter.instance.openFlutterPage("flutter_melody_setting_page", mapOf("from" to 2))
    }

    fun showMelodyFlutterDialog() {
        FlutterPageRouter.instance.openFlutterDialog(FlutterDialogs.OPEN_MELODY, mapOf("from" to 6))
    }
}
