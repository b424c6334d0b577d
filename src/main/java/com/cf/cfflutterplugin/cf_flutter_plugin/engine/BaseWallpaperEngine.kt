package com.cf.cfflutterplugin.cf_flutter_plugin.engine

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.service.wallpaper.WallpaperService
import com.cf.cfflutterplugin.cf_flutter_plugin.util.MmkvSettings
import com.cf.commonlib.wallpaper.EngineHandler

/**
 * Engine handler whose wallpaper parameters are the ones WallpaperPlugin stored in the "test" store
 * (EXT_VIDEO_PATH, or wallpaper_cfg_key when is_loop_play is set; EXT_PICTURE_PATH, EXT_OPEN_VOLUME). When they
 * have changed while the wallpaper was hidden, onParamsUpdate runs as it becomes visible again.
 */
open class BaseWallpaperEngine(
    context: Context,
    serviceEngine: WallpaperService.Engine,
    engineName: String
) : EngineHandler(context, serviceEngine, engineName) {

    protected val handler: Handler? = Handler(Looper.getMainLooper())

    private var params = readParams()

    fun getParam(key: String, defaultValue: String): String = MmkvSettings.getString(key, defaultValue)

    fun getVideoPath(): String =
        getParam(if (MmkvSettings.getBoolean("is_loop_play", false)) "wallpaper_cfg_key" else "EXT_VIDEO_PATH", "")

    open fun getPicturePath(): String = getVideoPath()

    /** "false" means muted. */
    fun getSoundOption(): String = getParam("EXT_OPEN_VOLUME", "false")

    open fun onParamsUpdate() {
    }

    private fun readParams() = listOf(getVideoPath(), getPicturePath(), getSoundOption())

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        if (visible && surfaceHolder != null) {
            val newParams = readParams()
            if (newParams != params) {
                params = newParams
                onParamsUpdate()
            }
        }
    }
}
