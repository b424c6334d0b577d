/*
 * Draws one still picture, decoded and cropped by WallpaperBitmapLoader, stretched over the whole
 * wallpaper surface. The surfaceDrawOk flag gates every draw: surface creation sets it true,
 * surface destruction sets it false, and visibility changes copy the visible value into it. Draws
 * run directly on surface creation and parameter updates, and through the engine handler after
 * surface changes.
 */
package com.cf.cfflutterplugin.cf_flutter_plugin.engine

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.service.wallpaper.WallpaperService
import android.view.SurfaceHolder
import com.cf.cfflutterplugin.cf_flutter_plugin.util.WallpaperBitmapLoader
import com.cf.cfflutterplugin.cf_flutter_plugin.util.WallpaperLog

class StaticImageWallpaperEngine(
    context: Context,
    serviceEngine: WallpaperService.Engine,
    engineName: String,
) : BaseWallpaperEngine(context, serviceEngine, engineName) {

    /**
     * While false, including whenever the wallpaper is hidden, each draw request returns without
     * touching the surface.
     */
    private var surfaceDrawOk = true

    /**
     * Decodes the picture on every call and draws it inside a lock/unlock pair; any exception from
     * locking, decoding or drawing is logged and swallowed.
     */
    private fun drawStaticWallpaper() {
        WallpaperLog.logDebug("StaticWallpaperEngineHandler(${this.hashCode()}) setStaticWallpaper isSurfaceDrawOk: ${surfaceDrawOk}")
        if (!surfaceDrawOk) {
            return
        }
        if (surfaceHolder == null) {
            WallpaperLog.logDebug("StaticWallpaperEngineHandler(${this.hashCode()}) setStaticWallpaper surfaceHolder 为空")
            return
        }

        var canvas: Canvas? = null
        try {
            // Returns null when the surface cannot be locked, in which case nothing is drawn or
            // posted.
            canvas = surfaceHolder!!.lockCanvas()

            val croppedBitmap = WallpaperBitmapLoader.decodeCroppedBitmap(context, this.getPicturePath())
            if (croppedBitmap == null) {
                WallpaperLog.logDebug("StaticWallpaperEngineHandler(${this.hashCode()}) setStaticWallpaper bitmap为空")
            } else {
                val curSurfaceFrameW = surfaceHolder!!.surfaceFrame.width()
                val curSurfaceFrameH = surfaceHolder!!.surfaceFrame.height()
                WallpaperLog.logDebug("StaticWallpaperEngineHandler(${this.hashCode()}) setStaticWallpaper bmpw: ${croppedBitmap.width} bmpH: ${croppedBitmap.height} curSurfaceFrameW: ${curSurfaceFrameW} curSurfaceFrameH: ${curSurfaceFrameH} videoPath: ${this.getPicturePath()}")

                val targetRect = Rect(0, 0, curSurfaceFrameW, curSurfaceFrameH)
                // A null source rect takes the whole bitmap, scaled to the surface frame without
                // keeping its aspect ratio.
                canvas?.drawBitmap(croppedBitmap, null, targetRect, null)
            }
        } catch (e: Exception) {
            WallpaperLog.logDebug("StaticWallpaperEngineHandler(${this.hashCode()}) setStaticWallpaper异常：${e.message}")
        } finally {
            // Only a canvas that was actually locked is posted, and a failing unlock is logged
            // rather than thrown.
            try {
                if (canvas != null) {
                    surfaceHolder!!.unlockCanvasAndPost(canvas)
                }
            } catch (e: Exception) {
                WallpaperLog.logDebug("StaticWallpaperEngineHandler(${this.hashCode()}) setStaticWallpaper unlockCanvasAndPost异常：${e.message}")
            }
        }
    }

    override fun onParamsUpdate() {
        super.onParamsUpdate()
        WallpaperLog.logDebug("StaticWallpaperEngineHandler(${this.hashCode()}) onParamsUpdate setStaticWallpaper")
        drawStaticWallpaper()
    }

    /**
     * Kept as one shared instance so removeCallbacks can find and cancel a draw posted earlier.
     */
    private val drawRunnable = Runnable {
        WallpaperLog.logDebug("StaticWallpaperEngineHandler(${this.hashCode()}) onSurfaceChanged setStaticWallpaper")
        drawStaticWallpaper()
    }

    /**
     * Reads the picture location from the EXT_PICTURE_PATH parameter, with an empty default.
     */
    override fun getPicturePath(): String {
        return this.getParam("EXT_PICTURE_PATH", "")
    }

    /**
     * Cancels any pending draw before posting a new one, so a burst of surface changes leads to a
     * single redraw. Even with zero delay the draw runs later on the handler's queue, after this
     * callback returns.
     */
    override fun onSurfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
        super.onSurfaceChanged(holder, format, width, height)

        try {
            //通过handler异步绘制图片
            handler?.removeCallbacks(drawRunnable)
            handler?.postDelayed(drawRunnable, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSurfaceCreated(holder: SurfaceHolder) {
        super.onSurfaceCreated(holder)
        surfaceDrawOk = true

        WallpaperLog.logDebug("StaticWallpaperEngineHandler(${this.hashCode()}) onSurfaceCreated setStaticWallpaper holder-hashcode=${holder.hashCode()}")
        drawStaticWallpaper()
    }

    override fun onSurfaceDestroyed(holder: SurfaceHolder) {
        super.onSurfaceDestroyed(holder)
        surfaceDrawOk = false

        WallpaperLog.logDebug("StaticWallpaperEngineHandler(${this.hashCode()}) onSurfaceDestroyed holder-hashcode=${holder.hashCode()} isSurfaceDrawOk：${surfaceDrawOk}")
    }

    override fun onVisibilityChanged(visible: Boolean) {
        // Hiding blocks draws until the wallpaper is shown again or a new surface is created.
        surfaceDrawOk = visible

        super.onVisibilityChanged(visible)
        WallpaperLog.logDebug("StaticWallpaperEngineHandler(${this.hashCode()}) onVisibilityChanged visible=${visible} isSurfaceDrawOk: ${surfaceDrawOk}")
    }
}
