/*
 * Plays a looping video as the wallpaper through the platform MediaPlayer, taking the file from
 * getPicturePath. A player is built and prepared on surface creation and on each parameter update,
 * releasing any earlier one. Visibility changes start or pause it, and surface destruction
 * releases it.
 */
package com.cf.cfflutterplugin.cf_flutter_plugin.engine

import android.content.Context
import android.media.MediaPlayer
import android.service.wallpaper.WallpaperService
import android.view.SurfaceHolder

class MediaPlayerWallpaperEngine(
    context: Context,
    serviceEngine: WallpaperService.Engine,
    engineName: String
) : BaseWallpaperEngine(context, serviceEngine, engineName) {


    private var mediaPlayer: MediaPlayer? = null


    private fun createMediaPlayer(holder: SurfaceHolder): MediaPlayer {
        val mediaPlayer = MediaPlayer()

        mediaPlayer.setSurface(holder.surface)
        mediaPlayer.setDataSource(this.getPicturePath())
        mediaPlayer.isLooping = true

        val volume =
            if (getSoundOption() == "false") 0f else 1f
        mediaPlayer.setVolume(volume, volume)

        // Blocks until the source is ready and throws if it cannot be read; afterwards start can
        // be called directly.
        mediaPlayer.prepare()

        mediaPlayer.setOnPreparedListener {
            if (isVisible()) {
                it.start()
            }
        }
        return mediaPlayer
    }


    override fun onParamsUpdate() {
        super.onParamsUpdate()

        // The field is cleared before rebuilding, so if createMediaPlayer throws it stays null
        // rather than pointing at a released player.
        mediaPlayer?.release()
        mediaPlayer = null
        mediaPlayer = createMediaPlayer(surfaceHolder!!)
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
}
