/*
 * Routes lock-related requests, named by a method string with an argument map, to LockerManager,
 * and asks the remote side through RpcClient for the lock switch. Setters read a Boolean
 * "switch_key" or an Int "duration" from the map, and getters return the manager's value directly.
 * Turning the app or home switch on also starts the skin wallpaper service, but only when a lock
 * configuration exists.
 */
package com.cf.balalaper.common.rpc.proxies

import com.cf.balalaper.common.rpc.RpcClient
import com.cf.balalaper.modules.locker.LockerManager
import com.cf.balalaper.modules.transparentwallpaper.SkinWallpaperService
import com.cf.balalaper.utils.DeviceUtils

object LockProxy {

    // Starts the skin wallpaper service only when a lock configuration exists
    private fun showWallpaperIfLocked() {
        if (LockerManager.getLockConfig() == null) {
            return
        }
        SkinWallpaperService.startSkinService(DeviceUtils.context)
    }

    /**
     * Setters and unknown methods return null, getters return the manager's value, and
     * "show_apps_dialog" returns Unit. For setters, args must be a Map holding the key; a non-Map,
     * or a missing or mistyped value, makes the cast throw.
     */
    fun dispatch(method: String, args: Any?): Any? {
        when (method) {
            "set_app_lock_switch" -> {
                val switchKey: Boolean = (args as Map<*, *>)["switch_key"] as Boolean
                LockerManager.setAppSwitch(switchKey)
                // Only turning the switch on reaches the wallpaper step; turning it off does not
                // stop the service here.
                if (switchKey) {
                    showWallpaperIfLocked()
                }
            }
            "set_home_lock_switch" -> {
                val switchKey: Boolean = (args as Map<*, *>)["switch_key"] as Boolean
                LockerManager.setHomeSwitch(switchKey)
                if (switchKey) {
                    showWallpaperIfLocked()
                }
            }
            "show_apps_dialog" -> {
                LockerManager.showLockerDialog()
                return Unit
            }
            "set_lock_sound" -> {
                val switchKey: Boolean = (args as Map<*, *>)["switch_key"] as Boolean
                LockerManager.setSoundSwitch(switchKey)
            }
            "get_app_lock_switch" -> {
                return LockerManager.isAppSwitchOn()
            }
            "get_home_lock_switch" -> {
                return LockerManager.isHomeSwitchOn()
            }
            "get_lock_sound" -> {
                return LockerManager.isSoundSwitchOn()
            }
            "get_lock_duration" -> {
                return LockerManager.getLockDuration()
            }
            "set_lock_duration" -> {
                // The Int duration is widened to Long for trackLockDuration.
                val value: Int = (args as Map<*, *>)["duration"] as Int
                LockerManager.trackLockDuration(value.toLong())
            }
        }
        return null
    }

    /**
     * True only when the reply is exactly the string "1"; a null or any other reply gives false.
     */
    suspend fun getLockSwitch(): Boolean = RpcClient.getInstance().call(
        channel = "LockProxy", method = "get_lock_switch", args = null) == "1"
}
