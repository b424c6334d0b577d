/*
 * Plays a one-time intro video for AI drawing, showing a still image until the first frame
 * renders. When the texture's surface becomes available, the player is prepared with the video
 * URL, and the callback sizes the view and starts playback on the main thread. Lifecycle methods
 * pause, resume and release the player. The disposed flag makes sure release happens only once.
 */
package com.cf.balalaper.modules.aidraw.home

import android.graphics.SurfaceTexture
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.cf.balalaper.binding.AiDrawWelcomeGuideBinding
import com.cf.balalaper.common.BaseActivity
import com.cf.balalaper.common.image.BitmapLoader
import com.cf.balalaper.common.imageloader.ImageLoader
import com.cf.balalaper.modules.ai.AiWorkUtil
import com.cf.balalaper.modules.previewlist.view.PlayTextureView
import com.cf.balalaper.modules.report.AiDrawReport
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.utils.ThreadUtils
import com.cmcm.cfplayerengine.DefaultVideoPlayer
import com.cmcm.cfplayerengine.PlayerCallback
import com.cmcm.cfwallpaper.R

class AiSplashActivity : BaseActivity() {
    private val binding by lazy {
        AiDrawWelcomeGuideBinding.inflate(LayoutInflater.from(this))
    }

    /**
     * Created lazily on first use, which is normally when the surface becomes available.
     */
    private val player by lazy { DefaultVideoPlayer(this) }

    /**
     * Lets onResume restart playback only after a real pause, not on the first resume.
     */
    private var wasPaused = false

    /**
     * Guards against disposing twice, since both onPause and onDestroy may release the player.
     */
    private var disposed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupViews()

        AiDrawReport.reportDraw(17)
    }

    private fun setupViews() {
        binding.titleBar.setLeftButton(
            { finish() }, R.color.white
        )
        val bitmap = BitmapLoader.loadBitmap("splash_arrow.png")
        binding.sparrowImage.setImageBitmap(bitmap)

        ImageLoader.loadWithFade(LOADING_FISRT_IMAGE_URL, binding.previewFirstImage)
        binding.previewTexture.setSurfaceTextureListener(object : PlayTextureView.PlayTextureListener() {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                // Clearing the listener means the player is prepared only once, even if the
                // surface becomes available again.
                binding.previewTexture.setSurfaceTextureListener(null)
                player.prepare(LOADING_VIDEO_URL, binding.previewTexture.surfaceTexture)
                playVideo(binding.previewTexture)
            }
        })

        binding.startMark.setOnClickListener {
            AiHomeActivity.startActivity(this)
            AiDrawReport.reportDraw(18)
            finish()
        }
    }

    private fun playVideo(textureView: PlayTextureView) {
        player.setListener(object : PlayerCallback() {
            override fun onPrepared(duration: Long, width: Int, height: Int) {
                // Sizing the view and starting playback touch the UI, so they run on the main
                // thread.
                ThreadUtils.runOnMainThread {
                    textureView.setVideoSize(width, height)
                    player.start()
                }
            }

            override fun onRenderStart(videoUrl: String, startTime: Long, prepareTime: Long, renderTime: Long, videoIndex: Int) {
                super.onRenderStart(videoUrl, startTime, prepareTime, renderTime, videoIndex)
                // The first image covers the texture until video actually renders, avoiding a
                // blank frame.
                binding.previewFirstImage.visibility = View.GONE
            }
        })
    }

    override fun onPause() {
        super.onPause()
        wasPaused = true
        // When leaving for good, the player is released at once instead of paused, and onDestroy
        // then skips its own release.
        if (isFinishing || isDestroyed) {
            disposed = true
            player.dispose()
        } else {
            player.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (wasPaused) {
            wasPaused = false
            player.start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!disposed) {
            disposed = true
            player.dispose()
        }
    }

    companion object {
        private const val LOADING_FISRT_IMAGE_URL = "https://cdn.example/mobile/ai/guide_first.jpg"
        private const val LOADING_VIDEO_URL = "https://cdn.example/mobile/ai/guide.mp4"

        /**
         * Requests the first preview image ahead of time, only while the guide is still due to be
         * shown.
         */
        fun prefetchGuideImage() {
            if (AiWorkUtil.shouldShowWelcomeGuide()) {
                ImageLoader.loadObject(DeviceUtils.context, LOADING_FISRT_IMAGE_URL)
            }
        }
    }
}
