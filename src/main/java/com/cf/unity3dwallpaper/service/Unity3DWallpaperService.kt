/*
 * Supplies the Unity wallpaper: each engine the system requests gets a Unity3DEngineHandler named
 * "engine_unity_wp". The two action strings are the broadcasts that handler's receiver uses to
 * pause or resume.
 */
package com.cf.unity3dwallpaper.service

import android.service.wallpaper.WallpaperService
import com.cf.commonlib.wallpaper.CfWallpaperService
import com.cf.commonlib.wallpaper.EngineHandler

class Unity3DWallpaperService : CfWallpaperService() {
    companion object {
        const val ACTION_APPLICATION_PAUSE = "action_application_pause"
        const val ACTION_APPLICATION_RESUME = "action_application_resume"
    }

    override fun onCreateEngine(): WallpaperService.Engine {
        return Unity3DEngine()
    }

    inner class Unity3DEngine : WallpaperEngine() {
        override fun buildEngineHandler(): EngineHandler {
            return Unity3DEngineHandler(
                this@Unity3DWallpaperService,
                this@Unity3DEngine,
                "engine_unity_wp"
            )
        }

    }

}
