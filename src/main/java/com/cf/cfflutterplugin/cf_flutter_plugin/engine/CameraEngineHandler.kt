package com.cf.cfflutterplugin.cf_flutter_plugin.engine

import android.content.Context
import android.hardware.Camera
import android.service.wallpaper.WallpaperService
import android.view.SurfaceHolder
import com.cf.cfflutterplugin.cf_flutter_plugin.util.WallpaperLog
import com.cf.commonlib.wallpaper.EngineHandler

/**
 * See-through wallpaper: the back camera's preview is shown on the wallpaper surface while it is
 * visible. A camera that cannot be opened leaves the surface empty.
 */
@Suppress("DEPRECATION")
class CameraEngineHandler(
    context: Context,
    serviceEngine: WallpaperService.Engine,
    engineName: String
) : EngineHandler(context, serviceEngine, engineName) {

    private var camera: Camera? = null

    override fun onSurfaceCreated(holder: SurfaceHolder) {
        super.onSurfaceCreated(holder)
        var opened: Camera? = null
        camera = try {
            opened = Camera.open()
            opened?.apply {
                setDisplayOrientation(90)
                setPreviewDisplay(holder)
                startPreview()
            }
        } catch (e: Exception) {
            WallpaperLog.logError("CameraEngineHandler open camera fail: ${e.message}")
            opened?.release()
            null
        }
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        if (visible) camera?.startPreview() else camera?.stopPreview()
    }

    override fun onSurfaceDestroyed(holder: SurfaceHolder) {
        super.onSurfaceDestroyed(holder)
        releaseCamera()
    }

    override fun onDestroy() {
        releaseCamera()
        super.onDestroy()
    }

    private fun releaseCamera() {
        camera?.stopPreview()
        camera?.release()
        camera = null
    }
}
