/*
 * Shows theme previews in a RecyclerView as rounded thumbnails that can switch to inline video,
 * followed by one footer spacer. For video items, VideoViewHolder.bind prepares a per-holder
 * DefaultVideoPlayer, attaches its listener and surface callbacks, and registers an observer on
 * the owning fragment's lifecycle. From then on, fragment pause, resume and destroy events pause,
 * restart and dispose that player, and surface events swap the thumbnail and the video.
 */
package com.cf.balalaper.modules.theme.detail.view

import android.graphics.SurfaceTexture
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.cf.balalaper.binding.ItemFooterSpaceBinding
import com.cf.balalaper.binding.ThemePreviewBinding
import com.cf.balalaper.common.imageloader.ImageLoader
import com.cf.balalaper.modules.common.adapter.BaseAdapter
import com.cf.balalaper.modules.common.placeholder.PlaceholderDrawables
import com.cf.balalaper.modules.previewlist.view.PlayTextureView
import com.cf.balalaper.modules.theme.data.PreviewInfo
import com.cf.balalaper.utils.DensityUtils
import com.cf.balalaper.utils.ThreadUtils
import com.cmcm.cfplayerengine.DefaultVideoPlayer
import com.cmcm.cfplayerengine.PlayerCallback

class PreviewAdapter(ownerFragment: Fragment) :
    BaseAdapter<PreviewInfo, ViewBinding, BaseAdapter.BaseViewHolder<PreviewInfo, ViewBinding>>(
        ownerFragment.requireContext()
    ) {
    /**
     * Every VideoViewHolder reads this to reach the fragment lifecycle that drives its player. It
     * cannot be reassigned from outside the adapter.
     */
    var fragment: Fragment = ownerFragment
        private set

    // The last position holds the footer (type 3), every other position a preview (type 0)
    override fun getItemViewType(position: Int): Int {
        // The footer still takes up a data slot. With five items, positions 0 to 3 are previews
        // and position 4 is the footer, whose element is never shown. With empty data the test
        // never matches.
        return if (data.size - 1 == position) 3 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 3) {
            val footerBinding = ItemFooterSpaceBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            FooterViewHolder(footerBinding)
        } else {
            val previewBinding = ThemePreviewBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            VideoViewHolder(previewBinding)
        }
    }

    inner class FooterViewHolder(binding: ItemFooterSpaceBinding) :
        BaseViewHolder<PreviewInfo, ViewBinding>(binding) {

        override fun bind(info: PreviewInfo, position: Int) = Unit
    }

    inner class VideoViewHolder(private val binding: ThemePreviewBinding) :
        BaseViewHolder<PreviewInfo, ViewBinding>(binding) {
        /**
         * Set on a fragment pause while the video card is shown, so the next resume restarts
         * playback. It is cleared after each resume.
         */
        private var pendingResume: Boolean = false

        /**
         * The player is created on first use, so holders that only show images never build one,
         * and each holder owns its own player.
         */
        private val player by lazy {
            DefaultVideoPlayer(binding.root.context)
        }

        private val lifecycleObserver = object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                player.dispose()
                // After disposing the player, the observer removes itself so it does not stay
                // attached to the fragment.
                fragment.lifecycle.removeObserver(this)
            }

            override fun onPause(owner: LifecycleOwner) {
                super.onPause(owner)
                player.pause()
                // Only a visible video card marks playback for restart, so image-only holders stay
                // paused on resume.
                pendingResume = binding.videoCard.visibility == View.VISIBLE
            }

            override fun onResume(owner: LifecycleOwner) {
                super.onResume(owner)
                if (pendingResume) {
                    player.start()
                }
                pendingResume = false
            }
        }

        private fun attachPlayerListener(view: PlayTextureView) {
            player.setListener(object : PlayerCallback() {
                override fun onPrepared(duration: Long, width: Int, height: Int) {
                    // View sizing must run on the main thread, so both it and the start call are
                    // posted there.
                    ThreadUtils.runOnMainThread {
                        view.setVideoSize(width, height)
                        player.start()
                    }
                }

                override fun onRenderStart(
                    videoUrl: String,
                    time1: Long,
                    time2: Long,
                    time3: Long,
                    value: Int
                ) {
                    super.onRenderStart(videoUrl, time1, time2, time3, value)
                    // The thumbnail stays on top until the first frame renders, which avoids
                    // showing a blank card while the video loads.
                    binding.previewImage.visibility = View.GONE
                }
            })
        }

        private fun playVideo(videoUrl: String) {
            binding.videoCard.visibility = View.VISIBLE
            player.prepare(videoUrl, binding.playTexture.surfaceTexture)
            attachPlayerListener(binding.playTexture)
            binding.playTexture.setSurfaceTextureListener(object : PlayTextureView.PlayTextureListener() {
                override fun onSurfaceTextureAvailable(
                    surface: SurfaceTexture,
                    width: Int,
                    height: Int
                ) {
                    // If this is the surface the player already renders to, playback simply
                    // resumes; otherwise the new surface is handed to the player.
                    if (surface == player.getSurfaceTexture()) {
                        player.start()
                    } else {
                        player.setSurface(surface)
                    }
                }

                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                    // With no surface to draw on, the thumbnail is shown again and playback pauses
                    // until a surface becomes available.
                    binding.previewImage.visibility = View.VISIBLE
                    player.pause()
                    return super.onSurfaceTextureDestroyed(surface)
                }
            })
        }

        override fun bind(data: PreviewInfo, position: Int) {
            val itemPlaceholders = PlaceholderDrawables.listItemPlaceholders
            ImageLoader.loadWithTransforms(
                data.getThumbnail(),
                binding.previewImage,
                itemPlaceholders,
                itemPlaceholders,
                radius = DensityUtils.dpToPx(binding.root.context, 8F)
            )
            if (data.isVideo()) {
                playVideo(data.videoUrl)
                // This runs on every bind of a video item, and LifecycleRegistry ignores an
                // observer that has already been added.
                fragment.lifecycle.addObserver(lifecycleObserver)
            } else if (binding.videoCard.visibility == View.VISIBLE) {
                // A recycled holder that last showed a video stops its player and switches back to
                // the image.
                player.pause()
                binding.videoCard.visibility = View.GONE
                binding.previewImage.visibility = View.VISIBLE
            }
        }
    }
}
