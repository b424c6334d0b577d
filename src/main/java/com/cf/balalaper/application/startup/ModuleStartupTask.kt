/*
 * Starts the feature modules at launch in a fixed order: skin wallpaper listening, island state,
 * call show, music visualizer, then asynchronous logger setup. Each module is reached through its
 * own static accessor.
 */
package com.cf.balalaper.application.startup

import android.app.Application
import com.cf.balalaper.modules.callshow.core.CallShowManager
import com.cf.balalaper.modules.island.server.IslandStateManager
import com.cf.balalaper.modules.music.VisualizerManager
import com.cf.balalaper.modules.transparentwallpaper.SkinWallpaperManager
import com.cf.balalaper.utils.Logger

class ModuleStartupTask : StartupTask {
    override fun init(application: Application) {
        SkinWallpaperManager.startListening()
        IslandStateManager.getInstance().start()
        CallShowManager.getOrCreate().startIfEnabled()
        VisualizerManager.getInstance().init()
        Logger.initAsync()
    }
}
