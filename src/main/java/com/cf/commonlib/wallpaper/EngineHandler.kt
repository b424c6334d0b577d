/*
 * Receives the callbacks a wallpaper engine forwards, with empty defaults so subclasses override
 * only what they need. It remembers the latest surface holder and visibility, and drops the holder
 * on destroy. When a surface is created for a non-preview engine, it writes its engineName into
 * EngineRegistry, so a preview never replaces the recorded name. Overrides of onSurfaceCreated and
 * onVisibilityChanged keep this state only when they call super.
 */
package com.cf.commonlib.wallpaper

import android.content.Context
import android.service.wallpaper.WallpaperService
import android.view.MotionEvent
import android.view.SurfaceHolder

/**
 * 动态壁纸引擎内真实执行的抽象
 */
open class EngineHandler(
    var context: Context,
    var serviceEngine: WallpaperService.Engine,
    var engineName: String
) {
    /**
     * 当引擎是在准备设为壁纸阶段时，是否是可见的
     */
    protected var visible = false

    /**
     * 当引擎是在准备设为壁纸阶段时，画布保持器
     */
    protected var surfaceHolder: SurfaceHolder? = null

    open fun onCreate(surfaceHolder: SurfaceHolder) {
    }

    open fun onDestroy() {
        surfaceHolder = null
    }

    open fun onOffsetsChanged(
        xOffset: Float, yOffset: Float,
        xOffsetStep: Float, yOffsetStep: Float,
        xPixelOffset: Int, yPixelOffset: Int
    ) {
    }

    open fun onSurfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
    }

    open fun onSurfaceCreated(holder: SurfaceHolder) {
        this.surfaceHolder = holder
        if (!serviceEngine.isPreview) {
            EngineRegistry.engineName = engineName
        }
    }

    open fun onSurfaceDestroyed(holder: SurfaceHolder) {
    }

    open fun onTouchEvent(event: MotionEvent?) {
    }

    open fun onVisibilityChanged(visible: Boolean) {
        this.visible = visible
    }


    open fun isPreView(): Boolean = serviceEngine.isPreview

    open fun isVisible(): Boolean = serviceEngine.isVisible
}
