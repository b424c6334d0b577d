/*
 * Provides a wallpaper service whose engines build a StaticImageWallpaperEngine handler from the
 * application, the owning engine and the key "engine_static_wallpaper".
 */
package com.cf.cfflutterplugin.cf_flutter_plugin

import com.cf.cfflutterplugin.cf_flutter_plugin.engine.StaticImageWallpaperEngine
import com.cf.commonlib.wallpaper.CfWallpaperService
import com.cf.commonlib.wallpaper.EngineHandler

class StaticWallpaperService : CfWallpaperService() {

    override fun onCreateEngine():Engine {
        // Every call builds a new StaticWallpaperEngine instance.
        return StaticWallpaperEngine()
    }

    inner class StaticWallpaperEngine : WallpaperEngine(){
        override fun buildEngineHandler(): EngineHandler {
            // 构建静态壁纸引擎的处理器
            return StaticImageWallpaperEngine(
                application,
                this,
                "engine_static_wallpaper",
            )
        }
    }
}
