/*
 * Keeps the call-show feature's state in PrefsStore: an on/off switch, a JSON wallpaper config,
 * and a flag marking that the permission dialog was shown. It also opens the related Flutter page,
 * dialog and guide video. isReady combines the switch with a readable config to decide whether the
 * feature can run.
 */
package com.cf.balalaper.modules.callshow

import android.content.Context
import com.cf.balalaper.boost.FlutterPageRouter
import com.cf.balalaper.common.prefs.PrefsStore
import com.cf.balalaper.common.rpc.proxies.ChargeProxy
import com.cf.balalaper.modules.charge.ChargeWallpaperCfg
import com.cf.balalaper.modules.dlgcontainer.FlutterDialogs
import com.cf.balalaper.modules.widget.WidgetSuitCourseActivity
import com.cf.balalaper.utils.Logger
import com.cf.commonlib.image.JsonUtils

object CallShowSettings {
    fun openSettingPage(from: Int) {
        FlutterPageRouter.openFlutterPage(
            "flutter_call_show_setting_page",
            mapOf("from" to from)
        )
    }

    fun openChargeGuide(context: Context,@Suppress("UNUSED_PARAMETER") from: Int) {
        WidgetSuitCourseActivity.startActivity(
            context,
            "https://cdn.example/mobile/res/charge_guide.mp4"
        )
    }

    /**
     * If serialization returns null, the previous config is left untouched.
     */
    fun saveWallpaperConfig(wallpaperPath: String, isVideo: Boolean, thumb: String) {
        val cfg = ChargeWallpaperCfg(wallpaperPath, isVideo, thumb)
        val cfgStr = JsonUtils.toJson(cfg)
        if (null != cfgStr) {
            PrefsStore.putString("call_show_wp_cfg", cfgStr)
        }
    }

    /**
     * The dialog is shown at most once per stored flag, and later calls go straight to
     * toNext(true). The first call sets the flag before the user responds and calls showPerCb. It
     * then parks a pending action on ChargeProxy that calls toNext(false) and clears itself, so
     * that action fires only once.
     */
    fun checkCallShowPermission(
        showPerCb: () -> Unit,
        toNext: (needWaitAction: Boolean) -> Unit
    ) {
        val shown = PrefsStore.getBoolean("call_show_permission_check_dlg_flag", false)
        if (shown) {
            toNext(true)
        } else {
            FlutterPageRouter.openFlutterDialog(
                FlutterDialogs.CALL_SHOW_PERMISSION,
                mapOf("from" to 5)
            )
            PrefsStore.putBoolean("call_show_permission_check_dlg_flag", true)
            showPerCb()
            ChargeProxy.setPendingAction {
                toNext(false)
                ChargeProxy.setPendingAction(null)
            }
        }
    }

    fun setCallShowEnabled(en: Boolean) {
        PrefsStore.putBoolean("call_show_wallpaper_switch", en)
    }

    fun isCallShowEnabled(): Boolean {
        return PrefsStore.getBoolean("call_show_wallpaper_switch", false)
    }

    fun isReady(): Boolean {
        if (!isCallShowEnabled()) {
            Logger.logDebug("CallShowService", "来电秀开关未打开")
            return false
        }

        if (null == getWallpaperConfig()) {
            Logger.logDebug("CallShowService", "来电秀壁纸配置为空")
            return false
        }

        return true
    }

    /**
     * An absent key yields the empty default and therefore null.
     */
    fun getWallpaperConfig(): ChargeWallpaperCfg? {
        val cfgStr: String = PrefsStore.getString("call_show_wp_cfg", "")
        return if (cfgStr.isNotEmpty())
            JsonUtils.fromJson(cfgStr, ChargeWallpaperCfg::class.java)
        else
            null
    }
}
