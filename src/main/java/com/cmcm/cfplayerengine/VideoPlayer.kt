package com.cmcm.cfplayerengine

import android.graphics.SurfaceTexture

/**
 * A video player playing into a SurfaceTexture (DefaultVideoPlayer, IjkVideoEngine).
 */
interface VideoPlayer {
    fun prepare(videoUrl: String, texture: SurfaceTexture?)
    fun setSurface(surfaceTexture: SurfaceTexture)
    fun start()
    fun pause()
    fun isPlaying(): Boolean
    fun seekTo(position: Long)
    fun setVolume(value: Float)
    fun setLooping(looping: Boolean)
    fun dispose()
    fun getSurfaceTexture(): SurfaceTexture?
    fun getCurrentPosition(): Long
    fun getDuration(): Long
    fun setListener(callback: PlayerCallback?)
}
