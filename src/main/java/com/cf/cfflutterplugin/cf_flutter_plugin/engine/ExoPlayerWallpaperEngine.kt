/*
 * Plays a looping video as the wallpaper through ExoPlayer. onSurfaceCreated builds a prepared
 * player that has not been told to play. Showing the wallpaper releases that player and builds a
 * new one that plays at once, while hiding only pauses it. Surface destruction releases the player
 * and clears the field, so visibility changes do nothing until a new surface arrives.
 */
package com.cf.cfflutterplugin.cf_flutter_plugin.engine

import android.content.Context
import android.net.Uri
import android.service.wallpaper.WallpaperService
import android.view.SurfaceHolder
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

class ExoPlayerWallpaperEngine(
    context: Context,
    serviceEngine: WallpaperService.Engine,
    engineName: String,
) : BaseWallpaperEngine(context, serviceEngine, engineName) {

    /**
     * Null before the first surface and after surface destruction; onVisibilityChanged acts only
     * while it holds a player.
     */
    private var player: SimpleExoPlayer? = null


    /**
     * Builds and prepares a player bound to the given holder, and the caller owns and must release
     * it. Sound is muted only when soundSetting is exactly the string "false"; any other value
     * plays at full volume.
     */
    private fun createExoPlayer(
        videoPath: String?,
        soundSetting: String,
        holder: SurfaceHolder
    ): SimpleExoPlayer {
        val trackSelector = DefaultTrackSelector()

        val player = SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build()

        val dataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context, "liveWallpaperService"))

        player.setVideoSurfaceHolder(holder)

        //循环播放
        player.setRepeatMode(Player.REPEAT_MODE_ALL)

        //重置音量
        player.setVolume(if (soundSetting == "false") 0f else 1f)

        //等比缩放
        player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)


        val uri = Uri.parse(videoPath)
        val videoSource = createMediaSource(uri, dataSourceFactory)
        videoSource?.let {
            player.prepare(it)
        }

        return player
    }

    private fun createMediaSource(
        uri: Uri,
        dataSourceFactory: DataSource.Factory
    ): MediaSource {
        val videoSource = ProgressiveMediaSource.Factory(dataSourceFactory, DefaultExtractorsFactory())
            .createMediaSource(uri)
        return videoSource
    }

    override fun onSurfaceCreated(holder: SurfaceHolder) {
        super.onSurfaceCreated(holder)

        val videoPath = getVideoPath()
        val soundOption = getSoundOption()
        // Binds to the base class's surfaceHolder field rather than the holder argument, and
        // throws if that field is null.
        player = createExoPlayer(videoPath, soundOption, surfaceHolder!!)
    }

    override fun onSurfaceDestroyed(holder: SurfaceHolder) {
        super.onSurfaceDestroyed(holder)

        // The old instance is released before the field is dropped, the same call made before a
        // rebuild on visibility.
        player?.release()
        player = null
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)

        player?.let {
            if (visible) {
                // Showing swaps in a new player with playWhenReady set, so playback restarts from
                // the current parameters instead of resuming the old instance.
                it.release()
                val videoPath = getVideoPath()
                val soundOption = getSoundOption()
                player = createExoPlayer(videoPath, soundOption, surfaceHolder!!)
                player?.playWhenReady = true
            } else {
                // Hiding only pauses; the player keeps its resources until the next show or loss
                // of the surface.
                it.playWhenReady = false
            }
        }
    }
}
