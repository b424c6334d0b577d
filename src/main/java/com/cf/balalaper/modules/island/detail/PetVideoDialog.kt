/*
 * A dialog that cannot be cancelled, which either plays a looping video from videoUrl or, with no
 * URL, shows a text-only tip. It reports button taps to a DetailListener. onCreate sets the
 * inflated layout and the click handlers. onStart picks the mode and, for a video, connects the
 * DefaultVideoPlayer to the PlayTextureView and starts preparing. onDismiss disposes of the
 * player. Playback starts either when the player reports that it is prepared or when the texture
 * view's surface becomes available.
 */
package com.cf.balalaper.modules.island.detail

import android.content.Context
import android.content.DialogInterface
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import com.cf.balalaper.binding.DialogIslandVipTipBinding
import com.cf.balalaper.common.ui.dialog.BaseDialog
import com.cf.balalaper.modules.previewlist.view.PlayTextureView
import com.cf.balalaper.utils.ThreadUtils
import com.cmcm.cfplayerengine.DefaultVideoPlayer
import com.cmcm.cfplayerengine.PlayerCallback
import com.cmcm.cfwallpaper.R

class PetVideoDialog(
    private val ctx: Context, private val videoUrl: String?, private val callback: DetailListener
) : BaseDialog(ctx, R.style.DlgUI_Dialog), View.OnClickListener {

    /**
     * The no-title feature is requested here, before onCreate calls setContentView, because window
     * features must be requested before content is set.
     */
    init {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    private val viewBinding by lazy { DialogIslandVipTipBinding.inflate(LayoutInflater.from(ctx)) }
    /**
     * Created on first access, using the context of the inflated layout.
     */
    private val player: DefaultVideoPlayer by lazy { DefaultVideoPlayer(viewBinding.root.context) }

    private fun setupPlayer() {
        player.setListener(object : PlayerCallback() {
            override fun onPrepared(duration: Long, videoWidth: Int, videoHeight: Int) {
                // Switches to the main thread before touching the view, and sizes the texture view
                // to the video's dimensions before starting.
                ThreadUtils.runOnMainThread {
                    viewBinding.playTextureView.setVideoSize(videoWidth, videoHeight)
                    player.start()
                }
            }
        })
        viewBinding.playTextureView.setSurfaceTextureListener(object : PlayTextureView.PlayTextureListener() {
            override fun onSurfaceTextureAvailable(
                surface: SurfaceTexture, width: Int, height: Int
            ) {
                // If the player already holds this texture, playback just starts; otherwise the
                // new surface is handed to the player.
                if (surface == player.getSurfaceTexture()) {
                    player.start()
                } else {
                    player.setSurface(surface)
                }
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                // Pauses when the surface goes away, so that playback can start again when a
                // surface becomes available.
                player.pause()
                return super.onSurfaceTextureDestroyed(surface)
            }
        })
        // The non-null assertion holds because onStart calls this only when videoUrl is neither
        // null nor empty.
        player.prepare(videoUrl!!, viewBinding.playTextureView.surfaceTexture)
        player.setLooping(true)
    }

    override fun onClick(v: View?) {
        // iv_close_btn runs onEnter and tv_btn runs onExit, and both then dismiss the dialog.
        when (v?.id) {
            R.id.iv_close_btn -> {
                callback.onEnter()
                dismiss()
            }
            R.id.tv_btn -> {
                callback.onExit()
                dismiss()
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(viewBinding.root)
        viewBinding.closeBtn.setOnClickListener(this)
        viewBinding.actionBtn.setOnClickListener(this)
    }

    /**
     * Releases the player whenever the dialog closes, including after a button tap.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        player.dispose()
    }

    override fun onStart() {
        super.onStart()
        // Without a video, the top area is hidden, the banner shows the marquee tip string and the
        // background dim is set to 0.3.
        if (videoUrl.isNullOrEmpty()) {
            viewBinding.topLayout.visibility = View.GONE
            viewBinding.topBannerText.setText(R.string.island_vip_tip_marquee)
            window?.setDimAmount(0.3f)
        } else {
            setupPlayer()
        }
    }
}
