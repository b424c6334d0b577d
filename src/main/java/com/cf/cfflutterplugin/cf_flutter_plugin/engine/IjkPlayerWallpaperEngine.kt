/*
 * Plays a looping video as the wallpaper through IjkMediaPlayer and, once the video is prepared,
 * resizes the surface buffer so the video covers the screen. A player is built on surface creation
 * and on each parameter update, releasing the previous one, and is released when the surface goes
 * away. When preparation finishes it starts only if the wallpaper is visible; after that,
 * visibility changes start or pause the same player.
 */
package com.cf.cfflutterplugin.cf_flutter_plugin.engine

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.service.wallpaper.WallpaperService
import android.util.DisplayMetrics
import android.util.Log
import android.view.Display
import android.view.SurfaceHolder
import android.view.WindowManager
import kotlin.math.roundToInt
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

open class IjkPlayerWallpaperEngine(
    context: Context,
    serviceEngine: WallpaperService.Engine,
    engineName: String
) : BaseWallpaperEngine(context, serviceEngine, engineName) {


    private var mediaPlayer: IMediaPlayer? = null


    /**
     * 屏幕的宽度和高度，真实的分辨率
     */
    private var screenSize: IntArray? = null

    /**
     * Sets source, looping and volume (muted only for the string "false") before prepareAsync, so
     * video dimensions are known only inside the prepared listener.
     */
    private fun createMediaPlayer(holder: SurfaceHolder): IMediaPlayer {
        screenSize = getScreenSize(context)
        val mediaPlayer = IjkMediaPlayer()

        IjkMediaPlayer.native_setLogLevel(5)

        mediaPlayer.setLogEnabled(false)

        mediaPlayer.setSpeed(1f)

        // Subclasses choose this value by overriding getMediaCodecOption.
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", getMediaCodecOption())

        mediaPlayer.setSurface(holder.surface)
        mediaPlayer.setDataSource(getVideoPath())

        mediaPlayer.isLooping = true

        val volume =
            if (getSoundOption() == "false") 0f else 1f
        mediaPlayer.setVolume(volume, volume)

        mediaPlayer.prepareAsync()

        mediaPlayer.setOnPreparedListener {
            //根据屏幕与视频的尺寸动态调整播放视频分辨率，最小化占用内存
            adjustSurfaceSize(holder, it)
            if (isVisible()) {
                it.start()
            }
        }
        return mediaPlayer
    }

    /**
     * Uses the larger of the two screen-to-video ratios, so the scaled video fills both screen
     * dimensions and overflows one. Example: a 1080x2340 screen and a 1920x1080 video give sx
     * 0.5625 and sy about 2.167, so the buffer becomes 4160x2340. A video reporting 0x0 makes the
     * scale infinite and both sizes NaN, so roundToInt throws and the catch only logs it, leaving
     * the buffer size unchanged.
     */
    private fun adjustSurfaceSize(holder: SurfaceHolder, mp: IMediaPlayer) {
        try {
            val screenW = screenSize!![0]
            val screenH = screenSize!![1]
            val videoW = mp.videoWidth
            val videoH = mp.videoHeight
            val sx = screenW * 1.0f / videoW
            val sy = screenH * 1.0f / videoH
            val newScale = Math.max(sx, sy)
            val newVideoW = videoW * newScale
            val newVideoH = videoH * newScale
            Log.d(
                "IjkPlayerEngineHandler",
                "adjustSize screenW: $screenW screenH: $screenH videoW: $videoW videoH: $videoH newVideoW: $newVideoW newVideoH: $newVideoH sx: $sx sy: $sy newScale: $newScale"
            )
            holder.setFixedSize(
                newVideoW.roundToInt(),
                newVideoH.roundToInt()
            )
        } catch (e: Exception) {
            Log.e("IjkPlayerEngineHandler", e.message ?: "")
            e.printStackTrace()
        }
    }

    /**
     * Starts from DisplayMetrics and, on API 17 and up, replaces the values with
     * Display.getRealSize looked up by reflection; any failure there silently keeps the metrics
     * values.
     */
    private fun getScreenSize(context: Context): IntArray {
        val size = IntArray(2)
        val windowManager =
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val dm = DisplayMetrics()
        display.getMetrics(dm)
        var width = dm.widthPixels
        var height = dm.heightPixels
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //新版本的方式
            val realSize = Point()
            try {
                Display::class.java.getMethod("getRealSize", Point::class.java)
                    .invoke(display, realSize)
                width = realSize.x
                height = realSize.y
            } catch (ignored: Throwable) {
            }
        }
        size[0] = width
        size[1] = height
        return size
    }

    override fun onParamsUpdate() {
        super.onParamsUpdate()

        mediaPlayer?.release()
        // Needs the base class's surfaceHolder set, or this throws after the old player has
        // already been released.
        mediaPlayer = createMediaPlayer(surfaceHolder!!)
    }

    open fun getMediaCodecOption(): Long {
        return 0
    }

    override fun onSurfaceCreated(holder: SurfaceHolder) {
        super.onSurfaceCreated(holder)

        mediaPlayer = createMediaPlayer(holder)
    }

    override fun onSurfaceDestroyed(holder: SurfaceHolder) {
        super.onSurfaceDestroyed(holder)

        mediaPlayer?.release()
        mediaPlayer = null
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)

        mediaPlayer?.let {
            if (visible) {
                it.start()
            } else {
                it.pause()
            }
        }
    }

    companion object
}
