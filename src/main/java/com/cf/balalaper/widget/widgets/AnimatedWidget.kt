/*
 * Keeps per-widget animation state for remote-rendered widgets: a frame index, a frame count, a
 * frame delay and a running flag. It also holds a main-looper Handler and the AppWidgetManager for
 * subclasses that post frames. playAnim and onFrame are empty hooks, so stepping, timing and
 * pushing frames are left to subclasses, which use these getters and setters.
 */
package com.cf.balalaper.widget.widgets

import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Handler
import android.os.Looper

abstract class AnimatedWidget<T : WidgetStyleConfig>(context: Context, tag: String) : RemoteViewsWidget<T>(context, tag) {
    private var frameIndex = 0
    private var frameCount = 0
    private var frameDelay = 70L
    /**
     * Bound to the main looper, so anything posted through getHandler runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var running = false
    private val appWidgetManager = AppWidgetManager.getInstance(context)

    open fun getFrameDelay(): Long {
        return frameDelay
    }

    fun setFrameIndex(frameIndex: Int) {
        this.frameIndex = frameIndex
    }

    open fun playAnim(from: Int, to: Int, delay: Int = 0, loop: Boolean = false) {

    }

    fun setRunning(running: Boolean) {
        this.running = running
    }

    fun setFrameCount(frameCount: Int) {
        this.frameCount = frameCount
    }

    fun isRunning(): Boolean {
        return running
    }

    fun getHandler(): Handler {
        return handler
    }

    open fun onFrame(index: Int) {

    }

    fun getFrameIndex(): Int {
        return frameIndex
    }

    fun getFrameCount(): Int {
        return frameCount
    }

    fun getAppWidgetManager(): AppWidgetManager {
        return appWidgetManager
    }

    override fun usesRemoteRendering(): Boolean {
        return true
    }

    override fun isRefreshable(): Boolean {
        return true
    }

}
