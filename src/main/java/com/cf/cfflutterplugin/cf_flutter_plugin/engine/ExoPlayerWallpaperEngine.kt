package com.cf.cfflutterplugin.cf_flutter_plugin.engine

import android.content.Context
import android.net.Uri
import android.service.wallpaper.WallpaperService
import android.view.SurfaceHolder
import com.google.android.exoplayer2.aj
import com.google.android.exoplayer2.l_2
import com.google.android.exoplayer2.extractor.f_2
import com.google.android.exoplayer2.source.j_2
import com.google.android.exoplayer2.source.s
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.n_2
import com.google.android.exoplayer2.util.ag

/**
 * Video wallpaper engine that builds one player per surface and builds a fresh one each time the
 * wallpaper becomes visible.
 */
class ExoPlayerWallpaperEngine(
    context: Context,
    serviceEngine: WallpaperService.Engine,
    engineName: String,
) : BaseWallpaperEngine(context, serviceEngine, engineName) {

    private var player: aj? = null


    private fun createExoPlayer(
        videoPath: String?,
        soundSetting: String,
        holder: SurfaceHolder
    ): aj {
        val trackSelector = DefaultTrackSelector()

        val player = l_2.a(context, trackSelector)

        val dataSourceFactory = n_2(context, ag.a(context, "liveWallpaperService"))

        player.a(holder)

        //循环播放
        player.b(2)

        //重置音量
        player.a(if (soundSetting == "false") 0f else 1f)

        //等比缩放
        player.a(2)


        val uri = Uri.parse(videoPath)
        val videoSource = createMediaSource(uri, dataSourceFactory)
        videoSource?.let {
            player.a(it)
        }

        return player
    }

    private fun createMediaSource(
        uri: Uri,
        dataSourceFactory: com.google.android.exoplayer2.upstream.h_2.a_2
    ): s {
        val videoSource = j_2.a_2(dataSourceFactory)
            .a(
                f_2()
            )
            .a(uri)
        return videoSource
    }

    override fun onSurfaceCreated(holder: SurfaceHolder) {
        super.onSurfaceCreated(holder)

        val videoPath = getVideoPath()
        val soundOption = getSoundSetting()
        // Passes the engine's surfaceHolder rather than the holder argument; the !! throws if it
        // is still null at this point.
        player = createExoPlayer(videoPath, soundOption, surfaceHolder!!)
    }

    override fun onSurfaceDestroyed(holder: SurfaceHolder) {
        super.onSurfaceDestroyed(holder)

        // The old instance gets j() before the field is dropped, the same call made before a
        // rebuild on visibility.
        player?.j()
        player = null
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)

        // Does nothing when no player exists, that is before the surface is created or after it is
        // destroyed.
        player?.let {
            if (visible) {
                // Path and sound setting are read again on every show, so changes take effect when
                // the wallpaper becomes visible.
                it.j()
                val videoPath = getVideoPath()
                val soundOption = getSoundOption()
                player = createExoPlayer(videoPath, soundOption, surfaceHolder!!)
                player?.a(true)
            } else {
                it.a(false)
            }
        }
    }
}
