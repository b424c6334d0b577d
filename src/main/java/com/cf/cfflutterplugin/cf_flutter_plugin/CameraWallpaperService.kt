/*
 * Live wallpaper service whose engines hand their work to a CameraEngineHandler, built with the
 * application context, the engine and a fixed name. Before each engine is returned, the framework
 * Engine's private mFixedSizeAllowed flag is forced to true.
 */
package com.cf.cfflutterplugin.cf_flutter_plugin

import android.util.Log

import com.cf.cfflutterplugin.cf_flutter_plugin.engine.CameraEngineHandler
import com.cf.commonlib.wallpaper.CfWallpaperService
import com.cf.commonlib.wallpaper.EngineHandler

class CameraWallpaperService : CfWallpaperService() {

    inner class CameraEngine : WallpaperEngine() {

        fun allowFixedSize() {
            try {
                val clazz = Engine::class.java
                val fileName = "mFixedSizeAllowed"
                val field = clazz.getDeclaredField(fileName)
                field.isAccessible = true
                // The before and after values are read only for the log. If the field is missing,
                // the Throwable is caught and printed, and the engine is still used.
                val oriValue = field.get(this) as Boolean
                field.set(this, true)
                val newValue = field.get(this) as Boolean
                Log.d(
                    "LiveWallpaperEngine",
                    "mFixedSizeAllowed oriValue: $oriValue newValue: $newValue"
                )
            } catch (tr: Throwable) {
                tr.printStackTrace()
            }
        }

        override fun buildEngineHandler(): EngineHandler {
            return CameraEngineHandler(applicationContext, this, "engine_camera_player")
        }

    }

    override fun onCreateEngine(): Engine {
        val engine = CameraEngine()
        engine.allowFixedSize()
        return engine
    }

}
