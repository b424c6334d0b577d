/*
 * Live wallpaper service whose one engine type hands its work to a ClickableEngineHandler, built
 * with this service as context, the engine and a fixed name.
 */
package com.cf.cfflutterplugin.cf_flutter_plugin

import com.cf.cfflutterplugin.cf_flutter_plugin.engine.ClickableEngineHandler
import com.cf.commonlib.wallpaper.CfWallpaperService
import com.cf.commonlib.wallpaper.EngineHandler

class ClickableWpService : CfWallpaperService() {

    inner class ClickableEngine : WallpaperEngine() {
        override fun buildEngineHandler(): EngineHandler {
            return ClickableEngineHandler(this@ClickableWpService, this, "engine_clickable_wp")
        }
    }

    override fun onCreateEngine(): Engine {
        return ClickableEngine()
    }

}
