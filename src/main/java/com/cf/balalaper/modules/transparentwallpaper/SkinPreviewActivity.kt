/*
 * Shows a full-screen preview of one wallpaper-style item and, for live items, plays its video.
 * The caller passes a resource path, a live flag and an item type in the launch intent. onCreate
 * builds one view holder for that type inside the preview container. For live items it prepares a
 * shared DefaultVideoPlayer on the holder's texture view. Playback is paused and resumed by both
 * the activity lifecycle and dialog show/dismiss events, through one shared flag. The title bar
 * fades in or out as the view model's UI mode changes.
 */
package com.cf.balalaper.modules.transparentwallpaper

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.cf.balalaper.binding.SkinPreviewActivityBinding
import com.cf.balalaper.binding.WallpaperCallDetailsBinding
import com.cf.balalaper.binding.WallpaperChargeDetailsBinding
import com.cf.balalaper.binding.WallpaperMelodyDetailsBinding
import com.cf.balalaper.binding.WallpaperSkinDetailsBinding
import com.cf.balalaper.binding.WallpaperTextLockerDetailsBinding
import com.cf.balalaper.common.BaseActivity
import com.cf.balalaper.common.ui.TitleBar
import com.cf.balalaper.modules.common.list_data_adapter.SimpleTransparentWallpaperItem
import com.cf.balalaper.modules.previewlist.PreviewUIMode
import com.cf.balalaper.modules.previewlist.PreviewViewModel
import com.cf.balalaper.modules.previewlist.data.PreviewParams
import com.cf.balalaper.modules.previewlist.data.PreviewSource
import com.cf.balalaper.modules.previewlist.view.PlayTextureView
import com.cf.balalaper.modules.previewlist.viewholder.TextLockerItemViewHolder
import com.cf.balalaper.modules.previewlist.viewholder.BasePreviewHolder
import com.cf.balalaper.modules.previewlist.viewholder.ChargeAnimItemViewHolder
import com.cf.balalaper.modules.previewlist.viewholder.MelodyWpItemViewHolder
import com.cf.balalaper.modules.previewlist.viewholder.PreviewItemViewHolder
import com.cf.balalaper.modules.previewlist.viewholder.SkinWpItemViewHolder
import com.cf.balalaper.modules.previewlist.viewholder.VideoItemViewHolder
import com.cf.balalaper.modules.transparentwallpaper.bean.WallpaperEntry
import com.cf.balalaper.utils.ThreadUtils
import com.cmcm.cfplayerengine.DefaultVideoPlayer
import com.cmcm.cfplayerengine.PlayerCallback
import com.cf.balalaper.modules.report.PlayerReporter
import com.cmcm.cfwallpaper.R
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlin.LazyThreadSafetyMode

class SkinPreviewActivity : BaseActivity() {

    /**
     * Player callback for the current holder. Preparation switches to the main thread before
     * sizing the view and starting playback, and each failure or progress callback sends
     * PlayerReporter its own numeric code with the available fields.
     */
    class PlayerEventListener(
        private val view: PlayTextureView,
        private val activity: SkinPreviewActivity,
        private val holder: PreviewItemViewHolder
    ) : PlayerCallback() {
        /**
         * Starting here rather than in playVideo means playback begins only once the video size is
         * known and the view has been resized to match.
         */
        override fun onPrepared(startTime: Long, width: Int, height: Int) {
            ThreadUtils.runOnMainThread {
                view.setVideoSize(width, height)
                activity.player.start()
            }
        }

        /**
         * A play timeout pauses the holder, while a prepare timeout below releases it.
         */
        override fun onPlayTimeout(videoUrl: String, what: Int, extra: Int) {
            holder.onPause()
            PlayerReporter.report(2, null, null, null, videoUrl, null, null, extra, null)

        }

        override fun onPrepareTimeout(videoUrl: String) {
            holder.onRelease()
            PlayerReporter.report(5, null, null, null, videoUrl, null, null, null, null)
        }

        override fun onPlayFailed(videoUrl: String, what: Int, extra: Int) {
            PlayerReporter.report(4, null, null, null, videoUrl, null, what, extra, null)
        }

        override fun onError(videoUrl: String, type: Int, what: Int, extra: Int) {
            PlayerReporter.report(3, null, null, null, videoUrl, type, null, extra, what.toString())

        }

        override fun onErrorRetryExhausted(videoUrl: String, type: Int, what: Int, extra: Int) {
            PlayerReporter.report(6, null, null, null, videoUrl, type, null, extra, what.toString())
        }

        /**
         * Durations arrive as Long and are narrowed with toInt for the report. Position is sent as
         * a string in the last field. The holder stops its preview once the first frame renders.
         */
        override fun onRenderStart(
            videoUrl: String,
            loadDuration: Long,
            realLoadDuration: Long,
            lastLoadDuration: Long,
            position: Int
        ) {
            holder.stopPreview()
            PlayerReporter.report(
                1,
                loadDuration.toInt(),
                realLoadDuration.toInt(),
                lastLoadDuration.toInt(),
                // The URL is only reported when the last load took longer than a second
                if (lastLoadDuration > 1000) videoUrl else "",
                null,
                null,
                null,
                position.toString()
            )
        }
    }

    /**
     * Created on first access without synchronization, so it must only be touched from one thread.
     * The callback reaches it through runOnMainThread.
     */
    private val player: DefaultVideoPlayer by lazy(LazyThreadSafetyMode.NONE) {
        DefaultVideoPlayer(this)
    }

    private val viewModel: PreviewViewModel by lazy {
        ViewModelProvider(this).get(PreviewViewModel::class.java)
    }

    /**
     * Inflated lazily so setContentView in onCreate and every later binding access share the same
     * instance.
     */
    private val rootBinding: SkinPreviewActivityBinding by lazy(LazyThreadSafetyMode.NONE) {
        SkinPreviewActivityBinding.inflate(layoutInflater)
    }
    /**
     * Assigned only in setupItemView. An item type outside 2 to 6 leaves it unassigned, and the
     * bind call at the end of setupItemView then throws.
     */
    private lateinit var itemViewHolder: BasePreviewHolder

    /**
     * Skips the call when the player already renders into this texture, so a repeated availability
     * callback does not reset the surface.
     */
    private fun bindSurface(
        playerTextureView: PlayTextureView,
        surfaceTexture: SurfaceTexture
    ) {
        if (surfaceTexture == player.getSurfaceTexture()) {
            return
        }
        player.setSurface(surfaceTexture)
    }

    private fun bindPlayerListener(
        playerTextureView: PlayTextureView,
        holder: PreviewItemViewHolder
    ) {
        // The texture listener covers the case where playVideo ran before the view had a surface.
        // Prepare then received null, and the surface is attached once it becomes available.
        player.setListener(PlayerEventListener(playerTextureView, this, holder))
        playerTextureView.setSurfaceTextureListener(object : PlayTextureView.PlayTextureListener() {
            override fun onSurfaceTextureAvailable(
                surfaceTexture: SurfaceTexture,
                width: Int,
                height: Int
            ) {
                bindSurface(playerTextureView, surfaceTexture)
            }
        })


    }

    /**
     * Must run after setupItemView, because it reads the holder's texture view. A null path means
     * nothing is prepared and no listener is attached.
     */
    private fun playVideo(path: String?) {
        if (path == null) {
            return
        }
        val playerTextureView: PlayTextureView = itemViewHolder.getPlayTextureView()
        val surfaceTexture: SurfaceTexture? = playerTextureView.surfaceTexture
        player.prepare(path, surfaceTexture)
        // The cast requires the current holder to be a PreviewItemViewHolder; any other holder
        // throws ClassCastException here.
        bindPlayerListener(playerTextureView, itemViewHolder as PreviewItemViewHolder)
    }

    private fun setupItemView(isLive: Boolean, resPath: String?, itemType: Int) {
        // The single list item is built with 3 as the entry's first argument for live items and 4
        // otherwise.
        val itemData = SimpleTransparentWallpaperItem(
            WallpaperEntry(if (isLive) 3 else 4, resPath),
        )
        val context = this
        // Each branch inflates a different details layout with attachToParent set to true, so the
        // view is added to previewContainer right away. Types 3 and 4 pass the same preview source
        // to initialize. Type 6 builds its holder but never calls viewModel.initialize.
        when (itemType) {
            2 -> {
                itemViewHolder = SkinWpItemViewHolder(
                    context,
                    WallpaperSkinDetailsBinding.inflate(
                        layoutInflater,
                        rootBinding.previewContainer,
                        true
                    ),
                    viewModel,
                    1,
                )
                viewModel.initialize(PreviewParams(listOf(itemData), previewSource = PreviewSource(909), extraFrom = itemType), this)
            }
            3 -> {
                itemViewHolder = TextLockerItemViewHolder(
                    context,
                    WallpaperTextLockerDetailsBinding.inflate(
                        layoutInflater,
                        rootBinding.previewContainer,
                        true
                    ),
                    viewModel,
                    1,
                )
                viewModel.initialize(PreviewParams(listOf(itemData), previewSource = PreviewSource(1010), extraFrom = itemType), this)
            }
            4 -> {
                itemViewHolder = ChargeAnimItemViewHolder(
                    context,
                    WallpaperChargeDetailsBinding.inflate(
                        layoutInflater,
                        rootBinding.previewContainer,
                        true
                    ),
                    viewModel,
                    1,
                )
                viewModel.initialize(PreviewParams(listOf(itemData), previewSource = PreviewSource(1010), extraFrom = itemType), this)
            }
            5 -> {
                itemViewHolder = VideoItemViewHolder(
                    context,
                    WallpaperCallDetailsBinding.inflate(
                        layoutInflater,
                        rootBinding.previewContainer,
                        true
                    ),
                    viewModel,
                    1,
                )
                viewModel.initialize(PreviewParams(listOf(itemData), previewSource = PreviewSource(1507), extraFrom = itemType), this)
            }
            6 -> {
                itemViewHolder = MelodyWpItemViewHolder(
                    context,
                    WallpaperMelodyDetailsBinding.inflate(
                        layoutInflater,
                        rootBinding.previewContainer,
                        true
                    ),
                    viewModel,
                    1,
                )
            }
        }
        // Position 0, since the holder shows exactly one item.
        itemViewHolder.bind(itemData, 0)
        itemViewHolder.onAttach()
    }

    /**
     * Both dialog observers ignore the event payload; only the arrival of the event matters.
     */
    private val dialogShowObserver = Observer<String> {
        pausePlayer()
    }

    private val dialogDismissObserver = Observer<String> {
        resumePlayer()
    }

    private fun observeDialogEvents() {


        // Observing with the activity as owner ties both subscriptions to its lifecycle, so no
        // explicit removal is needed.
        LiveEventBus.get("event_dlg_show", String::class.java).observe(
            this,dialogShowObserver
        )
        LiveEventBus.get("event_dlg_dismiss", String::class.java).observe(
            this,dialogDismissObserver
        )
    }

    private val uiModeObserver = Observer<PreviewUIMode> {
        updateTitleBarVisibility()
    }

    /**
     * Records that pausePlayer ran since the last resume. Example: dialog shown pauses and sets it
     * true; onPause pauses again; onResume starts playback and clears it; a later dismiss finds
     * false and does not start again.
     */
    private var pausedByActivity = false


    private fun updateTitleBarVisibility() {
        // Reads the current LiveData value instead of the observer's argument. Any mode other than
        // PREVIEW_NORMAL hides the bar.
        val isPreviewMode = viewModel.getUiModeLiveData().value == PreviewUIMode.PREVIEW_NORMAL
        with(rootBinding.titleBar) {
            if (isPreviewMode) {
                startAnimation(AnimationUtils.loadAnimation(this@SkinPreviewActivity, R.anim.fade_in))
            } else {
                startAnimation(AnimationUtils.loadAnimation(this@SkinPreviewActivity, R.anim.fade_out))
            }
            // Visibility is set right after the animation starts, so the fade runs on a view that
            // is already marked VISIBLE or GONE.
            visibility = if (isPreviewMode) View.VISIBLE else View.GONE
        }
    }

    private fun pausePlayer() {
        player.pause()
        pausedByActivity = true
    }

    /**
     * Starts playback only when an earlier pause came through pausePlayer. The flag is then
     * cleared unconditionally, so a second resume does nothing.
     */
    private fun resumePlayer() {
        if (pausedByActivity) {
            player.start()
        }
        pausedByActivity = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(rootBinding.root)
        val resPath = intent.getStringExtra(KEY_RES_PATH)
        val isLiveWallpaper = intent.getBooleanExtra(KEY_IS_LIVE, false)
        // Missing extras fall back to type 2 and a non-live item.
        val itemType = intent.getIntExtra(KEY_ITEM_TYPE, 2)
        setupItemView(isLiveWallpaper, resPath, itemType)
        rootBinding.titleBar.setLeftButton({ finish() }, R.color.white)
        // Observing after setupItemView means the view model is already initialized for every type
        // except 6.
        viewModel.getUiModeLiveData().observe(this, uiModeObserver)

        // Only live items get a player bound to the view or react to dialog events. For other
        // items the player is still reached by onPause, onResume and onDestroy.
        if (isLiveWallpaper) {
            playVideo(resPath)
            observeDialogEvents()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The holder is detached before the player is disposed, mirroring the attach done in
        // setupItemView.
        itemViewHolder.onDetach()
        player.dispose()
    }

    override fun onPause() {
        super.onPause()
        pausePlayer()
    }

    override fun onResume() {
        super.onResume()
        resumePlayer()
    }

    companion object {
        private const val KEY_RES_PATH = "key_res_path"
        private const val KEY_IS_LIVE = "key_is_live"
        private const val KEY_ITEM_TYPE = "key_item_type"
        /**
         * Sets the component explicitly so the intent always targets this activity. The three
         * extras match the keys read in onCreate.
         */
        fun start(context: Context, path: String, isLiveWallpaper: Boolean, itemType: Int) {
            val intent = Intent()
            intent.putExtra(KEY_RES_PATH, path)
            intent.putExtra(KEY_IS_LIVE, isLiveWallpaper)
            intent.putExtra(KEY_ITEM_TYPE, itemType)
            intent.component = ComponentName(context, SkinPreviewActivity::class.java)
            context.startActivity(intent)
        }
    }
}
