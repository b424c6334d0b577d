package com.cf.cffloat

import android.content.Context
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManager.LayoutParams
import androidx.core.animation.doOnEnd
import com.cf.cffloat.callback.FloatCallback
import com.cf.cffloat.enums.ShowPattern
import com.cf.cffloat.enums.SidePattern

/**
 * System float windows (overlays over other apps), one per tag: built with [with], removed with [dismiss].
 */
object FloatWindowManager {

    private class Window(val view: View, val wm: WindowManager, val exit: FloatCallback?)

    private val floats = HashMap<String, Window>()

    fun with(context: Context) = Builder(context)

    fun isShow(tag: String) = floats.containsKey(tag)

    /** Removes the window of [tag]; with [force] at once, else after its exit animation. */
    fun dismiss(tag: String, force: Boolean = false) {
        val f = floats.remove(tag) ?: return
        val anim = if (force) null else f.exit?.exitAnim(f.view)
        if (anim == null) f.wm.removeView(f.view) else {
            anim.doOnEnd { f.wm.removeView(f.view) }
            anim.start()
        }
    }

    /** Resizes the window of [tag] to [width] x [height] and its content (the root's first child) to [contentWidth] x [contentHeight]. */
    fun resize(tag: String, width: Int, height: Int, contentWidth: Int, contentHeight: Int) {
        val f = floats[tag] ?: return
        (f.view as? ViewGroup)?.getChildAt(0)?.let { it.layoutParams = it.layoutParams.apply { this.width = contentWidth; this.height = contentHeight } }
        f.wm.updateViewLayout(f.view, (f.view.layoutParams as LayoutParams).also { it.width = width; it.height = height })
    }

    class Callbacks {
        internal var result: ((Boolean, String?, View?) -> Unit)? = null
        fun createResult(action: (isSuccess: Boolean, msg: String?, view: View?) -> Unit) {
            result = action
        }
    }

    class Builder(private val context: Context) {
        private var sidePattern = SidePattern.DEFAULT
        private var tag = "default"
        private var gravity = Gravity.CENTER
        private var alpha = 1f
        private var locationX = 0
        private var locationY = 0
        private var scale = 1f
        private var matchWidth = false
        private var matchHeight = false
        private var immersion = false
        private var dragEnable = true
        private var showOnLockScreen = false
        private var editText = false
        private var touchable = true
        private var outsideTouchable = false
        private var animator: FloatCallback? = null
        private var enterAnim = false
        private var exitAnim = false
        private var layoutView: View? = null
        private var layoutId = 0
        private var invokeView: ((View) -> Unit)? = null
        private val callbacks = Callbacks()

        /** Windows show when asked: the app asks for BACKGROUND ones only while another app is in front. */
        fun setShowPattern(pattern: ShowPattern) = this
        fun setSidePattern(pattern: SidePattern) = apply { sidePattern = pattern }
        fun setTag(tag: String) = apply { this.tag = tag }
        fun setGravity(gravity: Int) = apply { this.gravity = gravity }
        fun setAlpha(alpha: Float) = apply { this.alpha = alpha }
        /** Places the window [x], [y] px from the screen's top-left corner. */
        fun setLocation(x: Int, y: Int) = apply { gravity = Gravity.TOP or Gravity.START; locationX = x; locationY = y }
        /** Draws the window's content scaled by [scale]. */
        fun setScale(scale: Float) = apply { this.scale = scale }
        fun setMatchParent(widthMatch: Boolean, heightMatch: Boolean) = apply { matchWidth = widthMatch; matchHeight = heightMatch }
        fun setImmersionStatusBar(immersion: Boolean) = apply { this.immersion = immersion }
        fun setDragEnable(enable: Boolean) = apply { dragEnable = enable }
        fun setShowOnLockScreen(show: Boolean) = apply { showOnLockScreen = show }
        /** A window with an edit text takes focus (and the keyboard); others never do. */
        fun hasEditText(has: Boolean) = apply { editText = has }
        fun setTouchable(touchable: Boolean) = apply { this.touchable = touchable }
        fun setOutsideTouchable(outside: Boolean) = apply { outsideTouchable = outside }
        fun registerCallbacks(animator: FloatCallback?) = apply { this.animator = animator }
        fun setAnimation(enter: Boolean, exit: Boolean) = apply { enterAnim = enter; exitAnim = exit }
        fun registerCallback(builder: Callbacks.() -> Unit) = apply { callbacks.builder() }
        fun setLayout(view: View, invokeView: ((View) -> Unit)? = null) = apply { layoutView = view; this.invokeView = invokeView }
        fun setLayout(layoutId: Int, invokeView: ((View) -> Unit)? = null) = apply { this.layoutId = layoutId; this.invokeView = invokeView }

        fun show() {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val params = LayoutParams().also {
                it.type = LayoutParams.TYPE_APPLICATION_OVERLAY
                it.format = PixelFormat.RGBA_8888
                it.gravity = gravity
                it.alpha = alpha
                it.x = locationX
                it.y = locationY
                it.width = if (matchWidth) LayoutParams.MATCH_PARENT else LayoutParams.WRAP_CONTENT
                it.height = if (matchHeight) LayoutParams.MATCH_PARENT else LayoutParams.WRAP_CONTENT
                it.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL or
                    (if (editText) 0 else LayoutParams.FLAG_NOT_FOCUSABLE) or
                    (if (touchable) 0 else LayoutParams.FLAG_NOT_TOUCHABLE) or
                    (if (outsideTouchable) LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH else 0) or
                    (if (immersion) LayoutParams.FLAG_LAYOUT_NO_LIMITS else 0) or
                    (if (showOnLockScreen) LayoutParams.FLAG_SHOW_WHEN_LOCKED else 0)
            }
            val view: View
            try {
                view = layoutView ?: LayoutInflater.from(context).inflate(layoutId, null)
                view.scaleX = scale
                view.scaleY = scale
                wm.addView(view, params)
            } catch (e: Exception) {
                callbacks.result?.invoke(false, e.message, null)
                return
            }
            floats[tag] = Window(view, wm, if (exitAnim) animator else null)
            if (dragEnable) dragWith(view, wm, params)
            invokeView?.invoke(view)
            callbacks.result?.invoke(true, null, view)
            if (enterAnim) animator?.enterAnim(view)?.start()
        }

        /** Moves the window with the finger; on release it settles at the side its [SidePattern] names. */
        private fun dragWith(view: View, wm: WindowManager, params: LayoutParams) {
            var lastX = 0f
            var lastY = 0f
            view.setOnTouchListener { v, e ->
                when (e.action) {
                    MotionEvent.ACTION_DOWN -> { lastX = e.rawX; lastY = e.rawY }
                    MotionEvent.ACTION_MOVE -> {
                        params.x += (e.rawX - lastX).toInt()
                        params.y += (e.rawY - lastY).toInt()
                        lastX = e.rawX; lastY = e.rawY
                        wm.updateViewLayout(v, params)
                    }
                    MotionEvent.ACTION_UP -> if (sidePattern != SidePattern.DEFAULT) {
                        val left = sidePattern == SidePattern.LEFT || e.rawX < v.resources.displayMetrics.widthPixels / 2
                        params.gravity = (params.gravity and Gravity.VERTICAL_GRAVITY_MASK) or (if (left) Gravity.LEFT else Gravity.RIGHT)
                        params.x = 0
                        wm.updateViewLayout(v, params)
                    }
                }
                true
            }
        }
    }
}
