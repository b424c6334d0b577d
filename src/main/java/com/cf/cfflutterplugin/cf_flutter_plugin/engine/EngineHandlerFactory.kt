package com.cf.cfflutterplugin.cf_flutter_plugin.engine

import android.content.Context
import android.service.wallpaper.WallpaperService
import com.cf.commonlib.wallpaper.EngineHandler
import com.cf.unity3dwallpaper.service.Unity3DEngineHandler

/**
 * Builds the handler for the engine name stored in MmkvSettings (the single-service LiveWallpaperService
 * serves every engine). Video names are the player types Dart sends: "exo_player", "ijk_soft_player",
 * "ijk_hard_player" (the default), "media_player". "engine_parallax_wp" (the wp3d library's parallax scene,
 * drawn by its own ParallaxWallpaperService) gets the plain handler, which runs no player.
 */
object EngineHandlerFactory {
    fun create(context: Context, engine: WallpaperService.Engine, engineName: String): EngineHandler {
        return when (engineName) {
            "exo_player" -> ExoPlayerWallpaperEngine(context, engine, engineName)
            "ijk_soft_player" -> IjkPlayerWallpaperEngine(context, engine, engineName)
            "media_player" -> MediaPlayerWallpaperEngine(context, engine, engineName)
            "engine_static_wallpaper" -> StaticImageWallpaperEngine(context, engine, engineName)
            "engine_camera_player" -> CameraEngineHandler(context, engine, engineName)
            "engine_clickable_wp" -> ClickableEngineHandler(context, engine, engineName)
            "engine_unity_wp" -> Unity3DEngineHandler(context, engine, engineName)
            "engine_parallax_wp" -> EngineHandler(context, engine, engineName)
            else -> IjkMediaCodecWallpaperEngine(context, engine, engineName)
        }
    }
}
