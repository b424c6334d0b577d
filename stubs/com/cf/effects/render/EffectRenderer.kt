// Stand-in for the native magic-effect renderer (com.cf.effects.render.EffectRenderer, absent from the tree), which
// plays an effect through the native particle/3D effect engine: plain renderer stand-in. It draws the background and
// the content (text or DIY) picture on the wallpaper surface and keeps the play state; no effect animates and touches
// do nothing.
package com.cf.effects.render

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.SurfaceHolder

/** One magic effect's renderer on the wallpaper surface: background and content picture, play state. */
class EffectRenderer(
    private val effectName: String,
    val type: Int,
    private val holder: SurfaceHolder?
) {
    var isPlaying = false
        private set
    var time = 0
        private set
    private var visible = true
    private var released = false
    private var params = Bundle()
    private var background: Pair<Bitmap, Rect>? = null
    private var content: Pair<Bitmap, Rect>? = null

    fun getEffectName(): String = effectName

    fun setTime(time: Int) {
        this.time = time
    }

    fun setParams(params: Bundle) {
        this.params = params
    }

    fun setVisibleState(visible: Boolean) {
        this.visible = visible
    }

    fun setBitmap(bitmap: Bitmap, rect: Rect) {
        background = bitmap to rect
        draw()
    }

    fun setContentBitmap(bitmap: Bitmap, rect: Rect) {
        content = bitmap to rect
        draw()
    }

    fun start() {
        isPlaying = !released
        draw()
    }

    fun resume() = start()

    fun pause() {
        isPlaying = false
    }

    fun release() {
        released = true
        isPlaying = false
    }

    fun onTouch(event: MotionEvent) {
    }

    private fun draw() {
        if (released || !visible) return
        val canvas = try {
            holder?.lockCanvas()
        } catch (e: Exception) {
            null
        } ?: return
        try {
            background?.let { (bitmap, rect) -> canvas.drawBitmap(bitmap, rect, canvas.clipBounds, null) }
            content?.let { (bitmap, rect) -> canvas.drawBitmap(bitmap, null, rect, null) }
        } finally {
            holder?.unlockCanvasAndPost(canvas)
        }
    }
}
