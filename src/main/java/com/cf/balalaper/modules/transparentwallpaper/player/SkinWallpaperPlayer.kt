/*
 * Shows a skin wallpaper inside a container the caller supplies, either as a still image or as a
 * video played through DefaultVideoPlayer on the texture view of an inflated binding. play()
 * attaches the binding root. For video, it waits for the texture surface, then creates or reuses
 * the player, prepares the file and attaches a callback. That callback starts playback once
 * prepared and reports timeouts, errors and render start through PlayerReporter. For skin-launched
 * videos, a lock-event observer pauses and resumes playback. onDestroy() removes that observer and
 * disposes the player.
 */
package com.cf.balalaper.modules.transparentwallpaper.player

import android.content.Context
import android.graphics.SurfaceTexture
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.cf.balalaper.binding.SkinWpPlayerBinding
import com.cf.balalaper.common.imageloader.ImageLoader
import com.cf.balalaper.common.imageloader.ScaleType
import com.cf.balalaper.modules.previewlist.view.PlayTextureView
import com.cf.balalaper.modules.report.PlayerReporter
import com.cf.balalaper.utils.FileUtils
import com.cf.balalaper.utils.Logger
import com.cf.balalaper.utils.ThreadUtils
import com.cmcm.cfplayerengine.DefaultVideoPlayer
import com.cmcm.cfplayerengine.PlayerCallback
import com.jeremyliao.liveeventbus.LiveEventBus

class SkinWallpaperPlayer(val context: Context) {
    companion object {
        private const val mTag = "FloatWindowMgr"
    }

    /**
     * Created on the first available surface; null before that and again after onDestroy.
     */
    private var player: DefaultVideoPlayer? = null
    private val binding: SkinWpPlayerBinding by lazy {
        val layoutInflater = LayoutInflater.from(context)
        SkinWpPlayerBinding.inflate(layoutInflater)
    }
    /**
     * Set once play() has attached the view, even before any video starts; it makes repeated
     * play() calls for the same file return early.
     */
    private var isPlaying = false
    private var soundOn = false
    private var isFromSkin = false
    /**
     * Last lock event value, so onPrepared does not start a skin video while locked.
     */
    private var isPausePlay = false
    /**
     * Video file to prepare; imageUrl holds the last image loaded, either the still wallpaper or
     * the video's cover.
     */
    private var currentUrl = ""
    private var imageUrl = ""

    /**
     * Kept in a field so onDestroy removes the same observer instance that play() registered.
     */
    private val lockObserver = Observer<Boolean>(::onLockEvent)

    /**
     * true pauses and false resumes; the value is also stored for onPrepared to check.
     */
    private fun onLockEvent(boolean: Boolean) {
        isPausePlay = boolean
        if (boolean) {
            pause()
        } else {
            resume()
        }
    }

    private inner class PlayerListener(private val view: PlayTextureView) : PlayerCallback() {
        override fun onPlayTimeout(videoUrl: String, extra: Int, extra2: Int) {
            // Each callback reports with its own leading code, 1 to 6, and passes null for the
            // fields it does not have.
            PlayerReporter.report(2, null, null, null, videoUrl, null, null, extra2, null)
        }

        override fun onErrorRetryExhausted(videoUrl: String, what: Int, extra: Int, extra2: Int) {
            PlayerReporter.report(
                3,
                null,
                null,
                null,
                videoUrl,
                what,
                null,
                extra2,
                extra.toString()
            )
        }

        override fun onError(videoUrl: String, what: Int, extra: Int, errCode: Int) {
            PlayerReporter.report(
                6,
                null,
                null,
                null,
                videoUrl,
                what,
                null,
                errCode,
                extra.toString()
            )
        }

        override fun onPrepared(prepareTime: Long, width: Int, height: Int) {
            // Posted to the main thread because it resizes the view before starting.
            ThreadUtils.runOnMainThread {
                view.setVideoSize(width, height)
                // Uses the soundOn captured by play(): volume 1.0 when on, 0.0 when muted.
                player?.setVolume(if (soundOn) 1.0f else 0.0f)
                Logger.logDebug(
                    mTag,
                    "skinWpPlayer onPrepared isFromSkin=$isFromSkin isPausePlay=$isPausePlay hashCode=${this@SkinWallpaperPlayer.hashCode()}"
                )
                // Stay paused while the lock screen is showing
                if (isFromSkin && isPausePlay) return@runOnMainThread
                player?.start()
            }
        }

        override fun onPlayFailed(
            videoUrl: String,
            what: Int,
            extra: Int,
        ) {
            PlayerReporter.report(4, null, null, null, videoUrl, null, what, extra, null)
        }

        override fun onPrepareTimeout(videoUrl: String) {
            PlayerReporter.report(5, null, null, null, videoUrl, null, null, null, null)
        }

        /**
         * The URL is sent only when width exceeds 1000, e.g. 1080 sends it and 720 sends an empty
         * string; the Long values are narrowed to Int.
         */
        override fun onRenderStart(videoUrl: String, duration: Long, isHw: Long, width: Long, size: Int) {
            PlayerReporter.report(
                1,
                duration.toInt(),
                isHw.toInt(),
                width.toInt(),
                if (width > 1000L) videoUrl else "",
                null,
                null,
                null,
                size.toString()
            )
        }
    }

    private fun bindTextureView(view: PlayTextureView) {
        // A new listener per bind, holding the view that onPrepared resizes.
        player?.setListener(PlayerListener(view))
    }


    private fun setImageUrl(imagePath: String) {
        imageUrl = imagePath
        loadImage()
    }

    private fun loadImage() {
        // Loads into wallpaperImage with center crop, for both still wallpapers and video covers.
        ImageLoader.loadWithFade(
            this.imageUrl, binding.wallpaperImage, ScaleType.CENTER_CROP
        )
    }

    private fun setupTextureListener() {
        binding.textureView.setSurfaceTextureListener(
            object : PlayTextureView.PlayTextureListener() {
                override fun onSurfaceTextureAvailable(
                    surface: SurfaceTexture,
                    width: Int,
                    height: Int,
                ) {
                    // Unregistered at once, so only the first surface delivery prepares the
                    // player.
                    binding.textureView.setSurfaceTextureListener(null)
                    // A player left from an earlier play() is reused and prepared again with the
                    // new currentUrl.
                    if (player == null) {
                        player = DefaultVideoPlayer(context)
                    }
                    // prepare only loads the file; playback begins in onPrepared.
                    player!!.prepare(currentUrl, binding.textureView.surfaceTexture)
                    bindTextureView(binding.textureView)
                    Logger.logDebug(
                        mTag,
                        "skinWpPlayer onSurfaceTextureAvailable hashCode=${this@SkinWallpaperPlayer.hashCode()}"
                    )
                }
            })
    }

    /**
     * Resetting isPlaying means a later play() of the same file is not skipped. The binding root
     * stays in its container.
     */
    fun onDestroy() {
        Logger.logDebug(mTag, "skinWpPlayer onDestroy hashCode=${this@SkinWallpaperPlayer.hashCode()}")
        LiveEventBus.get("show_lock_event", Boolean::class.javaObjectType).removeObserver(lockObserver)
        isPlaying = false
        player?.setListener(null)
        player?.dispose()
        player = null
    }

    fun play(
        container: ViewGroup,
        isVideo: Boolean,
        fileUrl: String,
        imagePath: String? = null,
        soundOn: Boolean = false,
        isFromSkin: Boolean = false,
    ) {
        // For a missing file, it returns without changing any state or the view.
        if (!FileUtils.isFile(fileUrl)) {
            Logger.logDebug("FloatWindowMgr", "skinWpPlayer isFromSkin=$isFromSkin  file no exists fileUrl=$fileUrl ")
            return
        }
        // Updated before the duplicate check, so it changes even when the call below returns
        // early.
        this.isFromSkin = isFromSkin
        // Skips calls for the file already shown as image or video, e.g. calling play with the
        // same file twice does nothing the second time.
        if (isPlaying && (fileUrl == imageUrl || fileUrl == currentUrl)) {
            return
        }
        Logger.logDebug(
            mTag, "skinWpPlayer isFromSkin=$isFromSkin isPlaying=$isPlaying fileUrl=$fileUrl  isLive=$isVideo hashCode=${hashCode()}"
        )
        if (isVideo) {
            if (isFromSkin) {
                // Only skin-launched videos follow lock events; observeForever keeps the observer
                // until onDestroy removes it.
                LiveEventBus.get("show_lock_event", Boolean::class.javaObjectType).observeForever(lockObserver)
            }
            this.soundOn = soundOn
            // The optional cover image loads first, while the video is still preparing.
            imagePath?.let(::setImageUrl)
            currentUrl = fileUrl
            // The player is created later, in the surface callback, not here.
            setupTextureListener()
        } else {
            setImageUrl(fileUrl)
        }
        // Detaching first lets a repeated play on the same container add the root again.
        container.removeView(binding.root)
        container.addView(binding.root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        isPlaying = true
    }

    fun pause() {
        player?.let {
            // Does nothing before a surface has created a player, and does not pause a player that
            // is already paused.
            if (it.isPlaying()) it.pause()
        }
    }

    fun resume() {
        player?.let {
            // Also starts a prepared player that onPrepared held back while the lock screen was
            // showing.
            if (!it.isPlaying()) it.start()
        }
    }
}
