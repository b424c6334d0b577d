/*
 * Answers string-named calls for the charge, call-show, lock-screen and permission features by
 * dispatching on the method name in handleMethod. Getters return a Boolean read from settings or a
 * permission helper. Setters write a value taken from an argument map and return null. Unknown
 * names are printed and also yield null. Some setters also start or stop background services, and
 * one call runs an action that the caller must have stored earlier with setPendingAction.
 */
package com.cf.balalaper.common.rpc.proxies

import com.cf.balalaper.application.MainApplication
import com.cf.balalaper.application.lifecycle.LifeCycleHelper
import com.cf.balalaper.modules.callshow.CallShowSettings
import com.cf.balalaper.modules.callshow.core.CallShowService
import com.cf.balalaper.modules.charge.ChargeSettings
import com.cf.balalaper.modules.charge.LockPermissionUtil
import com.cf.balalaper.modules.melody.MelodyHelper
import com.cf.balalaper.modules.permission.PermissionHelper
import com.cf.balalaper.modules.transparentwallpaper.SkinWallpaperService
import com.cf.balalaper.utils.DeviceUtils

object ChargeProxy {

    /**
     * Held until replaced, and setPendingAction(null) clears it. Running it does not clear it, so
     * each "start_set_as_permission" call runs the same action again.
     */
    private var pendingAction: (() -> Unit)? = null

    private fun runPendingAction() {
        pendingAction?.invoke()
    }

    /**
     * Skips starting the service when no charge wallpaper config is stored, so turning a switch on
     * without a config only saves the flag.
     */
    private fun startChargeWallpaperService() {
        if (ChargeSettings.getWallpaperConfig() == null) {
            return
        }

        SkinWallpaperService.startSkinService(DeviceUtils.getContext(), "start_charge_wallpaper_service")
    }

    fun setPendingAction(action: (() -> Unit)?) {
        pendingAction = action
    }

    /**
     * Setter cases expect args to be a Map holding a Boolean. The charge and mute switches use the
     * key "switch_key", while melody and call show use "key_result". A missing key or a non-Map
     * args makes the cast throw instead of returning null.
     */
    fun handleMethod(method: String, args: Any?) : Any? {
        when (method) {
            //充电
            "get_charge_total_switch" -> {
                return ChargeSettings.isChargeEnabled()
            }
            "get_charge_wallpaper_switch" -> {
                return ChargeSettings.isWallpaperSwitchOn()
            }
            "set_charge_wallpaper_switch" -> {
                val value = (args as Map<*, *>)["switch_key"] as Boolean
                ChargeSettings.setWallpaperEnabled(value)
                if (value) {
                    startChargeWallpaperService()
                }
            }
            "get_charge_beep_switch" -> {
                return ChargeSettings.isBeepSwitchOn()
            }
            "set_charge_beep_switch" -> {
                val value = (args as Map<*, *>)["switch_key"] as Boolean
                ChargeSettings.setBeepEnabled(value)
                if (value) {
                    startChargeWallpaperService()
                }
            }
            "get_mute_switch" -> {
                return ChargeSettings.isMuteSwitchOn()
            }
            "set_mute_switch" -> {
                val value = (args as Map<*, *>)["switch_key"] as Boolean
                ChargeSettings.setMuteEnabled(value)
            }
            "get_melody_switch" ->{
                return MelodyHelper.isVisualizerEnabled()
            }
            "set_melody_switch" ->{
                val value = (args as Map<*, *>)["key_result"] as Boolean
                MelodyHelper.setVisualizerEnabled(value)
            }

            //来电秀
            "get_call_show_switch" -> {
                return CallShowSettings.isCallShowEnabled()
            }
            "set_call_show_switch"  -> {
                val value = (args as Map<*, *>)["key_result"] as Boolean
                val service = CallShowSettings
                service.setCallShowEnabled(value)
                if (value) {
                    // Enabling starts call show only once CallShowSettings reports ready.
                    // Disabling always stops it.
                    if (service.isReady()) {
                        CallShowService.start(MainApplication.getContext())
                    }
                } else {
                    CallShowService.stop(MainApplication.getContext())
                }
            }

            "is_harmony_os" -> {
                return LockPermissionUtil.isHarmonyOs()
            }

            //调用权限
            "get_phone_permission" -> {
                // With no activity on record, the permission is reported as not granted (false)
                // rather than null.
                val activity = LifeCycleHelper.instance.firstActivity ?: return false
                return PermissionHelper.hasCallPermissions(activity)
            }
            "open_phone_permission" -> {
                val activity = LifeCycleHelper.instance.firstActivity ?: return null
                // The result callback is empty, so the outcome is only visible through a later
                // "get_phone_permission" call.
                PermissionHelper.requestPhonePermissions(activity, {})
            }
            "start_set_as_permission" -> {
                runPendingAction()
            }

            //系统设置
            "get_sys_setting_permission" -> {
                return LockPermissionUtil.canWriteSettings(MainApplication.getContext())
            }
            "open_sys_setting_permission" -> {
                LockPermissionUtil.requestWriteSettings(MainApplication.getContext())
            }

            //锁屏
            "get_bg_pop_view_switch"  -> {
                return LockPermissionUtil.checkLockPermission(MainApplication.getContext())
            }
            "get_lock_show_switch"  -> {
                return LockPermissionUtil.checkBackgroundPermission(MainApplication.getContext())
            }
            "open_bg_pop_view", "open_lock_show" -> {
                // Returns Unit when the settings screen was opened and null when no activity
                // exists, so the caller can tell the two cases apart.
                val activity = LifeCycleHelper.instance.firstActivity ?: return null
                LockPermissionUtil.openAppPermissionSettings(activity)
                return Unit
            }

            else -> {
                // Unknown names are only logged and then fall through to the null result below.
                println("ChargeProxy  method=$method")
            }
        }

        return null
    }
}
