/*
 * Hosts one TextureView that fills this frame and crops video so it covers the whole view. The
 * inner SurfaceTextureListener records the latest SurfaceTexture and forwards every callback to an
 * optional PlayTextureListener, which can be set or replaced at any time. setVideoSize stores the
 * video size, and onSizeChanged reapplies it, because the transform needs both the video size and
 * the view size to be non-zero. reset swaps in a brand-new TextureView and drops the listener.
 */
package com.cf.balalaper.modules.previewlist.view

import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.TextureView
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cf.balalaper.modules.previewlist.PreviewLogger

class PlayTextureView constructor(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    private var textureView: TextureView? = null
    private var listener: PlayTextureListener? = null
    var surfaceTexture: SurfaceTexture? = null
        private set
    private var videoWidth: Int = 0
    private var videoHeight: Int = 0

    init {
        init()
    }

    private fun init() {
        addTextureView()
    }

    fun setSurfaceTextureListener(listener: PlayTextureListener?) {
        this.listener = listener
    }

    /**
     * 重置[textureView]并清空[listener]
     */
    fun reset() {
        // The old view is removed before the new one is added, so only one TextureView is a child.
        // Callbacks go nowhere until a listener is set again.
        removeView(textureView)
        addTextureView()
        listener = null
    }

    /**
     * 设置视频宽高,按比例拉伸视频到View大小
     */
    fun setVideoSize(xInPx: Int, yInPx: Int) {
        // Stored even when zero, so onSizeChanged can apply it once both sizes are known.
        videoWidth = xInPx
        videoHeight = yInPx
        // A zero size would divide by zero in updateTransform. The view's current size is used, and
        // onSizeChanged applies it again once the view is laid out.
        if (videoWidth != 0 && videoHeight != 0 && width != 0 && height != 0 && textureView != null) {
            updateTransform(
                this.width.toFloat(), this.height.toFloat(),
                videoWidth.toFloat(), videoHeight.toFloat()
            )
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Reapplies the stored video size against the new view size. This does nothing while
        // either size is still zero.
        setVideoSize(videoWidth, videoHeight)
    }

    /**
     * No-op defaults let a subclass override only the callbacks it needs. The destroyed callback
     * returns false, like the inner fallback.
     */
    abstract class PlayTextureListener : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) = Unit
        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) = Unit
        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean = false
        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) = Unit
    }

    /**
     * 根据手机屏幕大小更新TextureView播放
     * 视频大小[videoWidth]和[videoHeight]
     */
    private fun updateTransform(currentW: Float, currentH: Float, videoW: Float, videoH: Float) {
        // Center-crop: preScale undoes the TextureView's stretch to the view, preTranslate centers
        // the frame, and postScale by the larger ratio grows it about the view center. For a
        // 1080x1920 view and a 1080x1080 video, the frame is scaled to 1080x1080, shifted down
        // 420, then scaled by about 1.78 to 1920x1920, so the sides are cropped.
        val matrix = Matrix()
        val scaleRateW = currentW / videoW
        val scaleRateH = currentH / videoH
        val scaleRate = maxOf(scaleRateW, scaleRateH)

        // 使新的中心点与原始中心点重合
        matrix.preTranslate((currentW - videoW) / 2, (currentH - videoH) / 2)
        // 先缩小原始屏幕
        matrix.preScale(videoW / currentW, videoH / currentH)
        // 以中心点缩放
        matrix.postScale(scaleRate, scaleRate, currentW / 2, currentH / 2)
        textureView!!.setTransform(matrix);// 设置变换对象加入到矩阵中
        textureView!!.postInvalidate();
    }

    private fun addTextureView() {
        val textureView = TextureView(context)
        this.textureView = textureView
        textureView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Bound before addView, so the callbacks are in place when the view is attached.
        bindSurfaceListener()
        // Index 0 keeps the video behind any other children of this frame.
        addView(textureView, 0)
    }

    /**
     * 绑定View的回调
     */
    private fun bindSurfaceListener() {

        textureView!!.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                PreviewLogger.logDebug("onSurfaceTextureAvailable $surface")
                surfaceTexture = surface
                listener?.onSurfaceTextureAvailable(surface, width, height)
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                PreviewLogger.logDebug("onSurfaceTextureSizeChanged")
                surfaceTexture = surface
                listener?.onSurfaceTextureSizeChanged(surface, width, height)
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                PreviewLogger.logDebug("onSurfaceTextureDestroyed")
                // With no listener this returns false, which under the TextureView contract means
                // the view does not release the SurfaceTexture itself.
                return listener?.onSurfaceTextureDestroyed(surface) ?: false
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
                listener?.onSurfaceTextureUpdated(surface)
            }
        }

    }
}
