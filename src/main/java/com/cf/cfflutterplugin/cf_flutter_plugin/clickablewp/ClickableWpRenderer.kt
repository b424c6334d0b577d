/*
 * Draws a tap-triggered animated wallpaper onto a SurfaceHolder. refresh loads the wallpaper and
 * theme bitmaps through ImageLoader and then paints a still frame. scheduleAnimation posts to a
 * private HandlerThread, where a linear ValueAnimator runs from 0 to 1. Each update redraws the
 * whole frame: it clears the canvas, then draws the stretched wallpaper, the theme image (scaled
 * or frame by frame) and text that fades as it rises. The shared bitmaps map stays null until the
 * first load finishes, and each drawing step skips whatever is missing.
 */
package com.cf.cfflutterplugin.cf_flutter_plugin.clickablewp

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.view.SurfaceHolder
import android.view.animation.LinearInterpolator
import com.cf.cfflutterplugin.cf_flutter_plugin.R
import com.cf.cfflutterplugin.cf_flutter_plugin.util.DensityUtil
import com.cf.cfflutterplugin.cf_flutter_plugin.util.DeviceUtil
import com.cf.cfflutterplugin.cf_flutter_plugin.util.SoundPlayer
import com.cf.commonlib.image.ImageInfo
import com.cf.commonlib.image.ImageLoader

class ClickableWpRenderer(
    private val context: Context,
    private val surfaceHolder: SurfaceHolder,
    private val clickableWpBean: ClickableWpBean,
) {
    /**
     * Started on first access through handler, so no thread exists until the first
     * scheduleAnimation call.
     */
    private val thread: HandlerThread by lazy(LazyThreadSafetyMode.NONE) {
        HandlerThread("SurfaceThread").also {
            it.start()
        }
    }

    private val handler: Handler by lazy(LazyThreadSafetyMode.NONE) {
        Handler(thread.looper)
    }

    /**
     * Keyed by the wallpaper URL and the theme image names given to ImageLoader; null until the
     * first load finishes, which also makes refresh take the loading branch.
     */
    private var bitmaps: Map<String, Bitmap?>? = null
    /**
     * Read as a pair: first sizes and places the theme image horizontally, second vertically; both
     * come from the screen size.
     */
    private val center: Pair<Int, Int> by lazy(LazyThreadSafetyMode.NONE) {
        DeviceUtil.getScreenSize(context)
    }

    private val textRenderer: TextRenderer by lazy(LazyThreadSafetyMode.NONE) {
        TextRenderer()
    }

    private val clearPaint: Paint by lazy(LazyThreadSafetyMode.NONE) {
        Paint().apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
    }

    private val topPadding: Int by lazy(LazyThreadSafetyMode.NONE) {
        DensityUtil.dpToPx(15f)
    }

    private val moveDistance: Int by lazy {
        DensityUtil.dpToPx(40f)
    }

    private val textSize: Float by lazy {
        DensityUtil.dpToPxFloat(20f)
    }

    private val textX: Float by lazy {
        center.first / 2f
    }

    /**
     * Written by drawScaledImage or drawFrameSequence as the theme image's top edge, then read by
     * drawText, so the theme must be drawn first in each frame.
     */
    private var textY: Float = 0f
    /**
     * Set when an animation starts and cleared in onAnimationEnd; scheduleAnimation calls made in
     * between are ignored.
     */
    private var isAnimating: Boolean = false

    private fun drawFrame(progress: Float) {
        // lockCanvas returns null when the surface is not ready; the frame is then skipped.
        val canvas = surfaceHolder.lockCanvas() ?: return
        canvas.drawPaint(clearPaint) // 清空画布
        // Layers go back to front, and drawText comes after drawTheme because it reads the textY
        // that drawTheme sets.
        drawWallpaper(canvas)
        drawTheme(canvas, progress)
        drawText(canvas, progress)
        surfaceHolder.unlockCanvasAndPost(canvas)
    }

    private fun drawWallpaper(canvas: Canvas){
        bitmaps?.get(clickableWpBean.wpUrl)?.let {
            // A null source rect means the whole bitmap is stretched to the surface size, ignoring
            // its aspect ratio.
            val destRect = Rect(0, 0, surfaceHolder.surfaceFrame.width(), surfaceHolder.surfaceFrame.height())
            canvas.drawBitmap(it, null, destRect, null)
        }
    }

    private fun drawTheme(canvas: Canvas, progress: Float) {
        if (clickableWpBean.isScaleAnim()) {
            drawScaledImage(canvas, progress)
        } else {
            drawFrameSequence(canvas, progress)
        }
    }

    private fun handleAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        drawFrame(value)
    }

    private fun drawScaledImage(canvas: Canvas, progress: Float) {
        clickableWpBean.theme.images.firstOrNull()?.let { name -> bitmaps?.get(name) }?.let {
            // Triangle curve that rises from 0 to 1 at progress 0.5 and falls back to 0 at 1, so
            // the image shrinks and returns; progress 0.25 gives 0.5 and a scale of 0.9, and
            // progress 0.5 gives a scale of about 0.8.
            val scaleProgress = if (progress <= 0.5) progress * 2 else 2 * (1 - progress)
            val scale = 1 - (scaleProgress * 0.19999999f)

            Log.d(TAG, "scale:$scale")

            canvas.save() // 保存画布状态
            val x = (center.first - it.width) / 2f
            val y = (center.second - it.height) / 2f
            // The image is drawn 150 px above its centred position, and that top edge also anchors
            // the text.
            textY = y - 150
            // Scaling pivots on (center.first / 2, center.second / 2), so the image shrinks toward
            // that point instead of toward the origin.
            canvas.scale(scale, scale, center.first / 2f, center.second / 2f) // 应用缩放
            canvas.drawBitmap(it, x, textY, null) // 绘制图片
            canvas.restore() // 恢复画布状态
        }
    }

    private fun drawFrameSequence(canvas: Canvas, progress: Float) {
        bitmaps?.let {
            val totalImages = clickableWpBean.theme.images.size
            // With 4 images, progress 0.6 gives index 2, and progress 1.0 gives 4, which the next
            // line maps back to frame 0.
            val currentIndex = (progress * totalImages).toInt() // 确定当前应该绘制哪一帧图片
            val clampedIndex = if (currentIndex == totalImages) 0 else currentIndex // 避免越界

            // An empty image list gives index 0 and no name, so nothing is drawn.
            val bitmapName = clickableWpBean.theme.images.getOrNull(clampedIndex) ?: return@let
            it[bitmapName]?.let { img ->
                canvas.save() // 保存画布状态
                val x = (center.first - img.width) / 2f
                val y = (center.second - img.height) / 2f
                textY = y - 150

                canvas.drawBitmap(img, x, textY, null) // 绘制当前图片
                canvas.restore() // 恢复画布状态
            }
        }
    }

    private fun drawText(canvas: Canvas, progress: Float) {
        val color = context.resources.getColor(R.color.clickable_wp_text)
        val alpha = 1 - progress
        // This local shadows the field: the text starts topPadding above the image top and rises
        // by up to moveDistance, so at progress 0.5 it sits 15 dp plus 20 dp above the image at
        // half opacity.
        val textY = textY - topPadding - moveDistance * progress
        val txt = clickableWpBean.text
        Log.d(TAG, "textY:$textY alpha:$alpha  threadName:${Thread.currentThread().name}")
        textRenderer.setConfig(TextConfig(txt, color, textSize, alpha, textX, textY))
        textRenderer.draw(canvas)
    }

    private fun startAnimation() {
        // Taps during a running animation are dropped, and the sound is not replayed.
        if (isAnimating) return

        SoundPlayer.getInstance().play(clickableWpBean.sound.soundUrl)

        isAnimating = true
        ValueAnimator.setFrameDelay(10L)
        // Started on the HandlerThread's looper through scheduleAnimation, so the update callbacks
        // and all drawing run off the main thread.
        val valueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = clickableWpBean.theme.getTime()
            interpolator = LinearInterpolator()
            addUpdateListener { handleAnimationUpdate(it) }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    // Clears the guard so that the next scheduleAnimation can play; the frame
                    // drawn at progress 1 stays on screen.
                    isAnimating = false

                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }

            })
        }
        valueAnimator.start()
    }

    /**
     * 手动绘制SurfaceView中的静态壁纸
     */
    fun drawStatic() {
        // Uses the same layering as drawFrame at progress 0 but without text, giving the idle
        // look.
        val canvas = surfaceHolder.lockCanvas() ?: return
        canvas.drawPaint(clearPaint) // 清空画布
        drawWallpaper(canvas)
        drawTheme(canvas, 0f)
        surfaceHolder.unlockCanvasAndPost(canvas)
    }

    fun refresh(hasMotion: Boolean = false) {
        // Reuses the loaded bitmaps unless a motion refresh forces a reload.
        if (!hasMotion && bitmaps != null) {
            drawStatic()
        }else {
            val list = mutableListOf<ImageInfo>().apply {
                // The wallpaper is requested at the screen-size pair with centre crop, and the
                // theme frames at the theme's dp size converted to pixels.
                add(ImageInfo(clickableWpBean.wpUrl, center.first, center.second, centerCrop = true))
            }

            val width = DensityUtil.dpToPx(clickableWpBean.theme.width.toFloat())
            val height = DensityUtil.dpToPx(clickableWpBean.theme.height.toFloat())
            clickableWpBean.theme.images.forEach {
                list.add(ImageInfo(it, width, height))
            }



            // Replaces the whole map, then paints the still frame.
            ImageLoader.loadBitmaps(context, list) {
                bitmaps = it
                drawStatic()
            }
        }
    }

    fun scheduleAnimation() {
        // Posting keeps startAnimation and its isAnimating check on the single handler thread.
        handler.post {
            startAnimation()
        }
    }

    companion object {
        private const val TAG = "ClickableSurfaceHolder"
    }
}
