/*
 * Implements VideoPlayer by forwarding each call unchanged to one GuardedIjkVideoEngine built from
 * the given context, and returning whatever it returns. All behaviour lives in that engine:
 * prepare timeouts, decode retries, progress reporting and the guard that ignores calls after
 * dispose.
 */
package com.cmcm.cfplayerengine

import android.content.Context
import android.graphics.SurfaceTexture
import com.cmcm.cfplayerengine.ijk.GuardedIjkVideoEngine

class DefaultVideoPlayer(val context: Context) : VideoPlayer {

    /**
     * Created with the instance and never replaced here, so after dispose this wrapper keeps
     * answering with the guard's no-op and default results instead of playing a new video.
     */
    private var player: VideoPlayer = GuardedIjkVideoEngine(context)

    override fun prepare(videoUrl: String, texture: SurfaceTexture?) {
        player.prepare(videoUrl, texture)
    }

    override fun setSurface(surfaceTexture: SurfaceTexture) {
        player.setSurface(surfaceTexture)
    }

    override fun start() {
        player.start()
    }

    override fun pause() {
        player.pause()
    }

    override fun isPlaying(): Boolean {
        return player.isPlaying()
    }

    override fun seekTo(position: Long) {
        player.seekTo(position)
    }

    override fun setVolume(value: Float) {
        player.setVolume(value)
    }

    override fun setLooping(looping: Boolean) {
        player.setLooping(looping)
    }

    override fun dispose() {
        player.dispose()
    }

    override fun getSurfaceTexture(): SurfaceTexture? {
        return player.getSurfaceTexture()
    }

    override fun getCurrentPosition(): Long {
        return player.getCurrentPosition()
    }

    override fun getDuration(): Long {
        return player.getDuration()
    }

    override fun setListener(callback: PlayerCallback?) {
        player.setListener(callback)
    }
}
