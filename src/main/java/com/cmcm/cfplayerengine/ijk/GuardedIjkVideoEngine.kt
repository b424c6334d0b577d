/*
 * Wraps IjkVideoEngine so that, once dispose has been called, every overridden call does nothing
 * or returns a neutral value: false from isPlaying, null from getSurfaceTexture, and 0 from the
 * position, duration and progress getters. The destroyed flag is set before teardown starts, so
 * calls arriving while the parent's dispose is still running are already refused, and a second
 * dispose returns at once. The parent's progress task calls the overridable isPlaying, so it stops
 * reporting as soon as the flag is set.
 */
package com.cmcm.cfplayerengine.ijk

import android.content.Context
import android.graphics.SurfaceTexture
import com.cmcm.cfplayerengine.PlayerCallback

class GuardedIjkVideoEngine(
    private val ctx: Context
) : IjkVideoEngine(ctx) {
    private var destroyed = false

    override fun start() {
        if (destroyed) return
        super.start()
    }

    override fun setVolume(value: Float) {
        if (destroyed) return
        super.setVolume(value)
    }

    override fun seekTo(position: Long) {
        if (destroyed) return
        super.seekTo(position)
    }

    override fun setSurface(surfaceTexture: SurfaceTexture) {
        if (destroyed) return
        super.setSurface(surfaceTexture)
    }

    override fun setListener(callback: PlayerCallback?) {
        if (destroyed) return
        super.setListener(callback)
    }

    override fun prepare(videoUrl: String, texture: SurfaceTexture?) {
        if (destroyed) return
        super.prepare(videoUrl, texture)
    }

    override fun setLooping(looping: Boolean) {
        if (destroyed) return
        super.setLooping(looping)
    }

    override fun pause() {
        if (destroyed) return
        super.pause()
    }

    override fun isPlaying(): Boolean {
        if (destroyed) return false
        return super.isPlaying()
    }

    override fun dispose() {
        if (destroyed) return
        destroyed = true
        // 在子线程中执行实际的 dispose 操作
        Thread {
            super.dispose()
        }.start()
    }

    override fun getSurfaceTexture(): SurfaceTexture? {
        if (destroyed) return null
        return super.getSurfaceTexture()
    }

    override fun getCurrentPosition(): Long {
        if (destroyed) return 0L
        return super.getCurrentPosition()
    }

    override fun getDuration(): Long {
        if (destroyed) return 0L
        return super.getDuration()
    }

    override fun reset() {
        if (destroyed) return
        super.reset()
    }

    override fun getProgressPercent(): Int {
        if (destroyed) return 0
        return super.getProgressPercent()
    }

}
