/*
 * Shows one preview page. A thumbnail is loaded into previewImage first. Then the page either
 * plays the item's video or shows its full image. For video, a lazily built player is prepared on
 * the texture view's surface and started once prepared; the thumbnail is hidden when rendering
 * begins and shown again when the surface goes away. A lifecycle observer pauses, resumes and
 * disposes the player, and it shares the paused flag between its callbacks.
 */
package com.cf.balalaper.modules.theme.detail.preview

import android.graphics.SurfaceTexture
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.cf.balalaper.binding.ThemeDetailPreviewBinding
import com.cf.balalaper.common.BaseFragment
import com.cf.balalaper.common.imageloader.ImageLoader
import com.cf.balalaper.modules.common.placeholder.PlaceholderDrawables
import com.cf.balalaper.modules.previewlist.view.PlayTextureView
import com.cf.balalaper.modules.theme.data.PreviewInfo
import com.cf.balalaper.utils.DensityUtils2
import com.cf.balalaper.utils.ThreadUtils
import com.cmcm.cfplayerengine.DefaultVideoPlayer
import com.cmcm.cfplayerengine.PlayerCallback

class PreviewFragment : BaseFragment() {

    companion object {}

    /**
     * Inflated from the activity's inflater with no parent on first access; every onCreateView
     * call returns this same root.
     */
    private val binding: ThemeDetailPreviewBinding by lazy {
        ThemeDetailPreviewBinding.inflate(LayoutInflater.from(requireActivity()))
    }

    /**
     * Set only in the observer's onPause, so the first onResume after setup never calls start,
     * which is left to onPrepared.
     */
    private var paused: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The preview is loaded on every onCreateView call, before the root is handed back.
        loadPreview()
        return binding.root
    }

    /**
     * If the arguments or the "preview_info" key are missing, a default PreviewInfo is used.
     */
    private val previewInfo by lazy {
        arguments?.getParcelable<PreviewInfo>("preview_info") ?: PreviewInfo()
    }

    private fun loadPreview() {
        // The same placeholder drawable fills both placeholder slots, and the thumbnail gets an
        // 8dp corner radius.
        val placeholder = PlaceholderDrawables.listItemPlaceholders
        ImageLoader.loadWithTransforms(
            previewInfo.getThumbnail(),
            binding.previewImage,
            placeholder,
            placeholder,
            DensityUtils2.dpToPx(8f)
        )

        // For video, the thumbnail stays visible over the video card until the first frame
        // renders; otherwise only the image view is shown.
        if (previewInfo.isVideo()) {
            startPlayback(previewInfo.videoUrl)
        } else {
            binding.image.isVisible = true
            ImageLoader.loadWithTransforms(
                previewInfo.imageUrl,
                binding.image,
                radius = DensityUtils2.dpToPx(8f)
            )
        }
    }

    /**
     * Built on the first startPlayback call, so image-only previews never construct a player.
     */
    private val player by lazy {
        DefaultVideoPlayer(binding.root.context)
    }

    private fun startPlayback(videoUrl: String) {
        binding.videoCard.isVisible = true
        player.prepare(videoUrl, binding.playTexture.surfaceTexture)
        player.setListener(object : PlayerCallback() {
            override fun onPrepared(msec: Long, width: Int, height: Int) {
                // Sizing the view and starting are posted to the main thread because they touch
                // views.
                ThreadUtils.runOnMainThread {
                    binding.playTexture.setVideoSize(width, height)
                    player.start()
                }
            }

            override fun onRenderStart(
                videoUrl: String,
                prepCost: Long,
                openCost: Long,
                renderCost: Long,
                playId: Int
            ) {
                super.onRenderStart(videoUrl, prepCost, openCost, renderCost, playId)
                binding.previewImage.isVisible = false
            }
        })
        binding.playTexture.setSurfaceTextureListener(object :
            PlayTextureView.PlayTextureListener() {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                // If this is the texture the player already holds, playback just resumes; a
                // different texture is only attached, without starting.
                if (surface == player.getSurfaceTexture()) {
                    player.start()
                } else {
                    player.setSurface(surface)
                }
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                // The thumbnail covers the video area again while playback is paused.
                binding.previewImage.isVisible = true
                player.pause()
                return super.onSurfaceTextureDestroyed(surface)
            }
        })

        // Observes the fragment's own lifecycle, not the view's.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                player.dispose()
                // The observer removes itself after dispose, so later lifecycle events no longer
                // reach the disposed player.
                lifecycle.removeObserver(this)
            }

            override fun onPause(owner: LifecycleOwner) {
                super.onPause(owner)
                player.pause()
                paused = true
            }

            override fun onResume(owner: LifecycleOwner) {
                super.onResume(owner)
                // Playback restarts only after a pause this observer saw, and the flag is cleared
                // either way.
                if (paused) {
                    player.start()
                }
                paused = false
            }
        })
    }
}
