/*
 * Provides a WallpaperService base whose inner abstract engine passes each callback it overrides
 * (create, destroy, offsets, surface changes, touch and visibility) to an EngineHandler that a
 * subclass builds once. Each override calls the platform's super method first and then the
 * handler, so the handler always sees an event after the framework has handled it. The service
 * itself supplies no engine and only logs its own creation and destruction.
 */
package com.cf.commonlib.wallpaper

import android.service.wallpaper.WallpaperService
import android.util.Log
import android.view.MotionEvent
import android.view.SurfaceHolder

open class CfWallpaperService : WallpaperService() {
    companion object {
        const val TAG: String = "LiveWallpaperService"
    }

    /**
     * Returning null gives the system no engine, so a concrete service must override this to
     * return an instance of WallpaperEngine.
     */
    override fun onCreateEngine(): Engine? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        Log.d(TAG, "${this.javaClass.simpleName} onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "${this.javaClass.simpleName} onDestroy")
    }

    abstract inner class WallpaperEngine : Engine() {
        /**
         * The handler is built on first use rather than at construction, so buildEngineHandler
         * runs only after the subclass engine is fully initialised; NONE skips locking on the
         * assumption that every callback touching it arrives on one thread.
         */
        private val engineHandler: EngineHandler by lazy(LazyThreadSafetyMode.NONE) {
            buildEngineHandler()
        }

        /**
         * 此方法定义实际的引擎具体实现
         */
        abstract fun buildEngineHandler(): EngineHandler

        override fun onCreate(surfaceHolder: SurfaceHolder) {
            super.onCreate(surfaceHolder)
            // The first forwarded callback, normally this one, is what triggers
            // buildEngineHandler.
            engineHandler.onCreate(surfaceHolder)
        }

        override fun onDestroy() {
            super.onDestroy()
            engineHandler.onDestroy()
        }

        override fun onOffsetsChanged(
            xOffset: Float, yOffset: Float,
            xOffsetStep: Float, yOffsetStep: Float,
            xPixelOffset: Int, yPixelOffset: Int
        ) {
            super.onOffsetsChanged(
                xOffset,
                yOffset,
                xOffsetStep,
                yOffsetStep,
                xPixelOffset,
                yPixelOffset
            )
            engineHandler.onOffsetsChanged(
                xOffset,
                yOffset,
                xOffsetStep,
                yOffsetStep,
                xPixelOffset,
                yPixelOffset
            )
        }

        override fun onSurfaceChanged(
            holder: SurfaceHolder?,
            format: Int,
            width: Int,
            height: Int
        ) {
            super.onSurfaceChanged(holder, format, width, height)
            engineHandler.onSurfaceChanged(holder, format, width, height)
        }

        override fun onSurfaceCreated(holder: SurfaceHolder) {
            super.onSurfaceCreated(holder)
            engineHandler.onSurfaceCreated(holder)
        }

        override fun onSurfaceDestroyed(holder: SurfaceHolder) {
            super.onSurfaceDestroyed(holder)
            engineHandler.onSurfaceDestroyed(holder)
        }

        override fun onTouchEvent(event: MotionEvent?) {
            super.onTouchEvent(event)
            engineHandler.onTouchEvent(event)
        }

        override fun onVisibilityChanged(visible: Boolean) {
            super.onVisibilityChanged(visible)
            engineHandler.onVisibilityChanged(visible)
        }
    }
}
