/*
 * Same IjkPlayer video wallpaper as its parent, except the player option named mediacodec is set
 * to 1 instead of 0.
 */
package com.cf.cfflutterplugin.cf_flutter_plugin.engine

import android.content.Context
import android.service.wallpaper.WallpaperService

class IjkMediaCodecWallpaperEngine(
    context: Context,
    serviceEngine: WallpaperService.Engine,
    engineName: String
) : IjkPlayerWallpaperEngine(context, serviceEngine, engineName) {

    override fun getMediaCodecOption(): Long {
        return 1
    }
}
