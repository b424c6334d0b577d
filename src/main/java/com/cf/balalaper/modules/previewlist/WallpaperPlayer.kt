/*
 * Drives a vertically paged wallpaper preview list in which a RecyclerView with a PagerSnapHelper
 * shows one page at a time, and the snapped page's video plays through one shared
 * DefaultVideoPlayer that renders into that page's PlayTextureView. Snap changes, item removals,
 * list updates and scene switches arrive through the pager listener and PreviewViewModel's
 * LiveData, and each path ends in playCurrentItem. playCurrentItem stops the previous page, starts
 * the new one, preloads upcoming images and asks for more data at the end of the list. currentView
 * marks the page that owns the player, so late callbacks for other pages are dropped. playFlag
 * records a pause so that resume can restart playback, and init must run before any other method
 * because it creates the layout manager and snap helper.
 */
package com.cf.balalaper.modules.previewlist

import android.graphics.SurfaceTexture
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.cf.balalaper.binding.ActivityPreviewListBinding
import com.cf.balalaper.binding.SkinGuideSlideBinding
import com.cf.balalaper.boost.FlutterPageRouter
import com.cf.balalaper.boost.FlutterPages
import com.cf.balalaper.common.imageloader.ImageLoader
import com.cf.balalaper.common.prefs.PrefsStore
import com.cf.balalaper.common.rpc.proxies.RpcPreviewProxy
import com.cf.balalaper.common.ui.SnapScrollListener
import com.cf.balalaper.modules.ad.MemberRuleMgr
import com.cf.balalaper.modules.common.beans.livewp.LiveWallpaper
import com.cf.balalaper.modules.common.list_data_adapter.ItemType
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.common.list_data_adapter.PlaceholderItem
import com.cf.balalaper.modules.dlgcontainer.FlutterDialogs
import com.cf.balalaper.modules.previewlist.view.PlayTextureView
import com.cf.balalaper.modules.previewlist.viewholder.PreviewItemViewHolder
import com.cf.balalaper.modules.report.PlayerReporter
import com.cf.balalaper.utils.ClickUtils
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.utils.ThreadUtils
import com.cf.balalaper.utils.ToastUtils
import com.cmcm.cfplayerengine.DefaultVideoPlayer
import com.cmcm.cfplayerengine.PlayerCallback
import com.cmcm.cfwallpaper.R
import com.google.gson.Gson

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Wraps an activity and its binding; besides the lazy helpers, its only mutable state is
 * currentView, playFlag and currentScene.
 */
class WallpaperPlayer(val context: AppCompatActivity, val binding: ActivityPreviewListBinding) {

    /**
     * The view model is scoped to the activity, so this is the same instance that other users of
     * ViewModelProvider(context) in that activity get.
     */
    private val viewModel by lazy { ViewModelProvider(context).get(PreviewViewModel::class.java) }

    /**
     * A single player serves every page: it is created on first use, moved between pages by
     * prepare or setSurface, and disposed only in release.
     */
    private val player by lazy { DefaultVideoPlayer(context) }

    /**
     * Every item click is routed to onItemAction with the adapter position, the item, the clicked
     * view and the item's root view.
     */
    private val adapter by lazy {
        PreviewListAdapter(context).apply {
            setItemClickListener { position, item, view, rootView -> onItemAction(position, item, view, rootView) }
        }
    }

    /**
     * Both lateinit fields are assigned in setupRecycler, and reading them before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pagerSnapHelper: PagerSnapHelper
    private lateinit var linearLayoutManager: WpLinearLayoutManager

    /**
     * This is the root view of the page that last took the player; identity checks against it skip
     * replaying the same page and ignore detail or surface callbacks meant for an earlier page.
     */
    private var currentView: View? = null
    /**
     * It is set whenever playback is paused, by pausePlayback or by a page switch, and cleared by
     * resume, which restarts the player only while it is set.
     */
    private var playFlag = false

    /**
     * This is the last scene handled here; the scene observer compares each new value with it, so
     * a redelivered identical scene does not rebind the whole adapter.
     */
    private var currentScene = WallpaperScene.WALLPAPER

    /**
     * When the snapped position changes, the view model's current index is moved and the action
     * dialog may appear, but playback waits until scrolling comes to rest.
     */
    private val pageChangeListener = object : SnapScrollListener.SnapListener {
        override fun onSnapPositionChanged(oldPosition: Int, newPosition: Int) {
            PreviewLauncher.logDebug("onPageSelected position: $newPosition oldPosition: $oldPosition")
            viewModel.moveItem(oldPosition, newPosition)
            showActionDialog(newPosition)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}

        override fun onScrollStateChanged(
            recyclerView: RecyclerView,
            newState: Int
        ) {
            // Because playback starts only at SCROLL_STATE_IDLE, pages passed during a fling never
            // start a video, and playCurrentItem returns early if the snapped page is still
            // currentView.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                PreviewLauncher.logDebug("onScrollStateChanged")
                playCurrentItem()
            }
        }
    }

    private fun showActionDialog(position: Int) {
        // The view model's dialog is offered only in the WALLPAPER scene; in the guide scenes
        // swiping shows nothing.
        if (viewModel.getScene() != WallpaperScene.WALLPAPER) {
            return
        }
        // The first two lambdas open recharge or PC preview for the current item, the third pages
        // forward, the fourth does nothing, and the trailing one resets the UI mode to
        // PREVIEW_NORMAL.
        viewModel.showRechargeOrPreviewDialog(position, {
            getCurrentItem()?.let { openRecharge(it) }
        }, {
            getCurrentItem()?.let { openPcPreview(it) }
        }, {
            viewModel.getCurrentIndexLiveData().value?.let {
                // The list pages forward only when a next item exists; with 10 items and index 9,
                // 10 is not less than 10, so nothing scrolls.
                if (adapter.itemCount > it + 1) {
                    binding.recyclerView.smoothScrollToPosition(it + 1)
                }
            }
        }, {}) {
            viewModel.setUiMode(PreviewUIMode.PREVIEW_NORMAL)
        }
    }

    /**
     * Despite its name, this observes the removed-index LiveData: a negative index is ignored, and
     * otherwise that item is removed and, one second later, whichever page is then snapped gets
     * played.
     */
    private val onPageSelected = Observer<Int> { position ->
        if (position < 0) return@Observer
        adapter.removeItem(position)

        ThreadUtils.postDelayedAction(1000L) { playCurrentItem() }
    }

    /**
     * Serializes the wrapped item with Gson and passes it to the PC preview Flutter dialog under
     * the wallpaperData key; the share, recharge and contest vote openers below build the same
     * payload for other dialogs.
     */
    private fun openPcPreview(item: ListItem<*>) {
        val converter = Gson()
        val jsonString = converter.toJson(item.item());
        FlutterPageRouter.instance
            .openFlutterDialog(
                FlutterDialogs.PC_PREVIEW,
                mapOf(Pair("wallpaperData", jsonString))
            )
    }

    private fun openShare(item: ListItem<*>) {
        // Unlike the PC preview and contest vote openers, share and recharge report an action code
        // before the dialog opens.
        viewModel.reportAction(item, 9)
        val converter = Gson()
        val jsonString = converter.toJson(item.item());
        FlutterPageRouter.instance
            .openFlutterDialog(
                FlutterDialogs.SHARE,
                mapOf(Pair("wallpaperData", jsonString))
            )
    }

    private fun openRecharge(item: ListItem<*>) {
        viewModel.reportAction(item, 12)
        val converter = Gson()
        val jsonString = converter.toJson(item.item());
        FlutterPageRouter.instance
            .openFlutterDialog(
                FlutterDialogs.RECHARGE,
                mapOf(Pair("wallpaperData", jsonString))
            )
    }

    private fun openContestVote(item: ListItem<*>) {
        val converter = Gson()
        val jsonString = converter.toJson(item.item());
        FlutterPageRouter.instance
            .openFlutterDialog(
                FlutterDialogs.CONTEST_VOTE_DIALOG,
                mapOf(Pair("wallpaperData", jsonString))
            )
    }

    private fun onFeedAdSnap(view: View, item: ListItem<*>, position: Int) {
        // The feed-ad slot is the VIP promotion, which plays MemberRuleMgr's video.
        playLiveWallpaper(view, MemberRuleMgr.ins.getVideoUrl())
        // By the time this runs, playCurrentItem has already paused the previous page, so the ad
        // video takes over the shared player.
        MemberRuleMgr.ins.markShown(position)
    }

    /**
     * Only a PreviewItemViewHolder has a texture view, so for any other holder the player is
     * neither prepared nor given listeners.
     */
    private fun playLiveWallpaper(view: View, videoUrl: String) {
        val holder = binding.recyclerView.getChildViewHolder(view)
        if (holder is PreviewItemViewHolder) {
            val playTextureView = holder.getPlayTextureView()
            // The surface texture is passed to prepare as it is; if the view later receives a new
            // one while still current, the listener in bindPlayerListeners moves the player onto
            // it.
            val surfaceTexture = playTextureView.surfaceTexture
            PreviewLauncher.logDebug("playLiveWallpaper preparePlayer surfaceTexture: $surfaceTexture")
            player.prepare(videoUrl, surfaceTexture)
            bindPlayerListeners(playTextureView, holder)
        }
    }

    /**
     * A new callback and surface listener are installed for each page that starts, tied to that
     * page's holder and texture view; every outcome reports its own event code, 1 through 6,
     * filling only the fields that outcome supplies and leaving the rest null.
     */
    private fun bindPlayerListeners(playTextureView: PlayTextureView, holder: PreviewItemViewHolder) {
        player.setListener(object : PlayerCallback() {
            override fun onPrepared(duration: Long, width: Int, height: Int) {
                // Resizing the texture view and starting playback both touch the player and the
                // view, so they are posted to the main thread together.
                ThreadUtils.runOnMainThread {
                    playTextureView.setVideoSize(width, height)
                    player.start()
                }
            }

            override fun onPrepareTimeout(videoUrl: String) {
                // A prepare timeout releases the holder, while a play timeout below only pauses
                // it.
                holder.onRelease()
                PlayerReporter.report(5, null, null, null, videoUrl, null, null, null, null)
            }

            override fun onPlayTimeout(videoUrl: String, what: Int, extra: Int) {
                holder.onPause()
                PlayerReporter.report(2, null, null, null, videoUrl, null, null, extra, null)
            }

            override fun onError(videoUrl: String, what: Int, code: Int, extra: Int) {
                PlayerReporter.report(3, null, null, null, videoUrl, what, null, extra, code.toString())
            }

            override fun onRenderStart(
                videoUrl: String,
                prepareTime: Long,
                renderTime: Long,
                totalTime: Long,
                extra: Int
            ) {
                // On the first rendered frame the holder's preview is stopped and the item at the
                // view model's current index is reported as shown.
                holder.stopPreview()
                markRendered()
                // Timings are narrowed to Int; a totalTime of 1500 keeps the URL, while exactly
                // 1000 drops it because the test is strictly greater.
                PlayerReporter.report(
                    1,
                    prepareTime.toInt(),
                    renderTime.toInt(),
                    totalTime.toInt(),
                    // only slow starts keep the url in the report
                    if (totalTime > 1000L) videoUrl else "",
                    null,
                    null,
                    null,
                    extra.toString()
                )
            }

            override fun onPlayFailed(videoUrl: String, duration: Int, extra: Int) {
                PlayerReporter.report(4, null, null, null, videoUrl, null, duration, extra, null)
            }

            override fun onErrorRetryExhausted(videoUrl: String, what: Int, code: Int, extra: Int) {
                PlayerReporter.report(6, null, null, null, videoUrl, what, null, extra, code.toString())
            }
        })
        // If the current page's texture view gets a new surface, the player is moved onto it
        // without preparing again.
        playTextureView.setSurfaceTextureListener(object : PlayTextureView.PlayTextureListener() {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                // A surface event from a page that is no longer current returns here, so an
                // off-screen holder never redirects the player.
                if (holder.itemView != currentView) return
                onSurfaceChange(playTextureView, surface)
            }
        })
    }

    private fun previewVideo(view: View, item: ListItem<*>) {
        // Only items whose wallpaperType is 3 start a video, and every other type plays nothing.
        if (item.wallpaperType() == 3) {
            startLiveWallpaper(view, item)
        }
    }

    private fun startLiveWallpaper(view: View, item: ListItem<*>) {
        (item.item() as LiveWallpaper).apply {
            if (mobile_preview_video.isNullOrEmpty()) {
                ToastUtils.show(R.string.video_url_empty_tip)
                return
            }
            playLiveWallpaper(view, mobile_preview_video)
        }
    }

    /**
     * 适配器上item的点击回调
     */
    private fun onItemAction(position: Int, item: ListItem<*>, view: View, rootView: View) {
        // Rapid repeat clicks are dropped before dispatch; buttons are matched by view id, and an
        // id with no branch does nothing.
        if (ClickUtils.isRapidClick()) return
        when (view.id) {
            R.id.iv_download -> viewModel.onClickDownload(item)
            R.id.iv_praise -> toggleLike(position, item, view, rootView)
            R.id.iv_make_money -> openRecharge(item)
            R.id.iv_share -> openShare(item)
            R.id.iv_pc_flag -> openPcPreview(item)
            R.id.iv_follow -> followUser(view, item)
            R.id.tv_setting_wallpaper -> viewModel.onClickSetting(item)
            // Each of the five scene entries, with an icon or text id, reports its own action code
            // and sets the scene, and the scene observer in setupRecycler turns that into a
            // rebind, a replay and a possible guide.
            R.id.iv_skin_flag, R.id.tv_skin_flag -> {
                viewModel.reportAction(item, 15)
                viewModel.setWallpaperScene(WallpaperScene.SKIN)
            }
            R.id.iv_text_locker_flag, R.id.tv_text_locker_flag -> {
                viewModel.reportAction(item, 16)
                viewModel.setWallpaperScene(WallpaperScene.TEXT_LOCK)
            }
            R.id.iv_charge, R.id.tv_charge -> {
                viewModel.reportAction(item, 17)
                viewModel.setWallpaperScene(WallpaperScene.CHARGE_ANIM)
            }
            R.id.iv_call_show, R.id.tv_call_show -> {
                viewModel.reportAction(item, 18)
                viewModel.setWallpaperScene(WallpaperScene.CALL_SHOW)
            }
            R.id.iv_melody, R.id.tv_melody -> {
                viewModel.reportAction(item, 19)
                viewModel.setWallpaperScene(WallpaperScene.MELODY)
            }
            R.id.iv_wallpaper_game -> openContestVote(item)
            R.id.iv_author, R.id.tv_wallpaper_author -> onAuthorClick(item)
        }
    }

    // 左上角作者部分的点击逻辑处理
    private fun onAuthorClick(item: ListItem<*>) {
        viewModel.reportAction(item, 101)
        // When the preview source's from value is 5, the activity is finished instead of opening
        // the author page.
        if (viewModel.getPreviewSource()?.from == 5) {
            context.finish()
            return
        }
        // Without an author uid no page opens, but for a live item the duration is still reported.
        item.authorUid()?.also {
            FlutterPages.pages.openAuthorPage(it.toString(), item.author(), item.authorImage())
        }
        if (item.isLive()) {
            // The player's current position at the moment of leaving is what is reported as the
            // viewed duration.
            viewModel.reportDuration(item, player.getCurrentPosition())
        }
    }

    private fun toggleLike(position: Int, item: ListItem<*>, view: View, rootView: View) {
        // The requested state is the opposite of the button's current selection; the view model's
        // callback supplies the resulting state, which drives the action code, the button and the
        // count.
        val selected = view.isSelected
        context.lifecycleScope.launch { viewModel.collectItem(item, !selected) { isSelected ->
            if (isSelected) {
                viewModel.reportAction(item, 2)
            } else {
                viewModel.reportAction(item, 3)
            }
            view.isSelected = isSelected
            val favoriteNumView = rootView.findViewById<TextView>(R.id.tv_praise_num)
            // The count view's tag must already hold an Int; for example, tag 1 when unliking
            // becomes 0, so the praise prompt is shown and 0 is stored back.
            var favoriteNum = (favoriteNumView.tag as Int)
            if (isSelected) {
                favoriteNum++
            } else {
                favoriteNum--
            }
            if (favoriteNum <= 0) {
                favoriteNumView.text = context.getString(R.string.preview_do_praise)
            } else {
                favoriteNumView.text = "$favoriteNum"
            }
            view.isSelected = isSelected
            favoriteNumView.tag = favoriteNum
        } }
    }

    private fun followUser(view: View, item: ListItem<*>) {
        // The request runs on GlobalScope's default dispatcher, so the icon change is posted back
        // to the main thread, and only a true result switches it to the followed drawable.
        GlobalScope.launch {
            item.authorUid()?.let {
                val followed = RpcPreviewProxy.requestFollow(it)
                if (followed == true) {
                    ThreadUtils.runOnMainThread { (view as ImageView).setImageResource(R.drawable.followed_ic) }
                }
            }
        }
    }


    /**
     * It is reached only from the surface listener of the current page, and it swaps the player's
     * output surface without preparing again.
     */
    private fun onSurfaceChange(playTextureView: PlayTextureView, surfaceTexture: SurfaceTexture) {
        // This does nothing when the new surface is the one the player already renders to.
        val playerTexture = player.getSurfaceTexture()
        if (surfaceTexture == playerTexture) return
        PreviewLauncher.logDebug("surfaceChange playTextureView: $playTextureView")
        player.setSurface(surfaceTexture)
    }

    private fun markRendered() {
        // The shown report uses the view model's current index, not the holder that rendered.
        getCurrentItem()?.apply { viewModel.reportItemShown(this) }
    }

    private fun onRefresh(onComplete: () -> Unit) {
        PreviewLauncher.logDebug("下拉刷新")
        // onComplete is how the caller learns the refresh ended; setupRefresh uses it to hide the
        // spinner.
        viewModel.refreshList(onComplete)
    }

    private fun loadMore(onComplete: (() -> Unit)? = null) {
        PreviewLauncher.logDebug("触发加载更多数据")
        // onComplete is optional, and playCurrentItem passes none.
        viewModel.loadMoreList(onComplete)
    }

    private fun postSnapCheck(
        snapScrollListener: SnapScrollListener
    ) {
        // After each list update, this posts past layout so the new items are placed; if the first
        // visible page differs from the view model's index the list jumps there, and a second post
        // waits for that jump before playing and syncing.
        binding.recyclerView.post {
            // The current index LiveData must already hold a value, since the !! throws otherwise.
            val adapterPageCurrentPosition = viewModel.getCurrentIndexLiveData().value!!
            val firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
            if (firstVisibleItemPosition != adapterPageCurrentPosition) {
                binding.recyclerView.scrollToPosition(adapterPageCurrentPosition)
            }
            binding.recyclerView.post { syncSnapPosition(snapScrollListener) }
        }
    }

    /**
     * This aligns SnapScrollListener's current position with the page actually snapped, so the
     * next snap change reports the right old position; if no view is snapped, it is left
     * unchanged.
     */
    private fun syncSnapPosition(snapScrollListener: SnapScrollListener) {
        playCurrentItem()
        val position = currentSnapPosition()
        if (position != RecyclerView.NO_POSITION) snapScrollListener.setCurrentPosition(position)
    }

    private fun setupRecycler() {
        // The layout manager and snap helper are created before the adapter and listener are
        // attached, and the listener starts from the view model's current index, which must be set
        // already.
        linearLayoutManager = WpLinearLayoutManager(context)
        binding.recyclerView.layoutManager = linearLayoutManager
        pagerSnapHelper = PagerSnapHelper()
        pagerSnapHelper.attachToRecyclerView(binding.recyclerView)
        binding.recyclerView.adapter = adapter
        val adapterPageCurrentPosition = viewModel.getCurrentIndexLiveData().value!!
        val snapScrollListener =
            SnapScrollListener(
                pagerSnapHelper,
                adapterPageCurrentPosition,
                pageChangeListener
            )
        binding.recyclerView.addOnScrollListener(snapScrollListener)
        // Up to five off-screen pages keep their views, so swiping back a few pages skips
        // rebinding.
        binding.recyclerView.setItemViewCacheSize(5)
        // A change duration of 0 makes item change animations instant.
        binding.recyclerView.itemAnimator?.changeDuration = 0
        viewModel.getItemsLiveData().observe(context, { dataList ->
            adapter.updateItems(dataList)
            postSnapCheck(snapScrollListener)
        })
        // One flag both locks paging and disables pull-to-refresh, so neither gesture works while
        // it is false.
        viewModel.getVisibleLiveData().observe(context, { enableTouch ->
            linearLayoutManager.setScrollEnabled(enableTouch)
            binding.refreshLayout.isEnabled = enableTouch
        })
        currentScene = viewModel.getScene()
        // On a real scene change every page is rebound, then after layout the snapped page is
        // played and the new scene's one-time guide may appear.
        viewModel.getSceneLiveData().observe(context, { scene ->
            if (scene == currentScene) return@observe
            currentScene = scene
            adapter.notifyDataSetChanged()
            binding.recyclerView.post {
                playCurrentItem()
                showSlideGuide()
            }
        })
        viewModel.getRemovedIndexLiveData().observe(context, onPageSelected)
    }

    private fun currentSnapPosition(): Int {
        // It returns NO_POSITION when nothing is snapped, for example before the first layout.
        val snapView = pagerSnapHelper.findSnapView(linearLayoutManager) ?: return RecyclerView.NO_POSITION
        return linearLayoutManager.getPosition(snapView)
    }

    /**
     * This is the common entry for playback: it finds the snapped page, skips it if it is already
     * current or has no adapter position, and otherwise hands the shared player from the previous
     * page to it.
     */
    private fun playCurrentItem() {
        val playView = pagerSnapHelper.findSnapView(linearLayoutManager) ?: return
        // 是同一个View, 不播放
        if (playView == currentView) {
            PreviewLauncher.logDebug("是同一个View，不播放")
            return
        }
        val position = linearLayoutManager.getPosition(playView)
        if (position < 0) {
            PreviewLauncher.logDebug("没有找到playView的位置，不播放")
            return
        }
        // Landing on the last page, for example position 19 of 20 items, asks for more data, but
        // only once the view model reports the list as ready.
        if (position >= adapter.itemCount - 1 && viewModel.isListReady()) {
            loadMore()
        }
        PreviewLauncher.logDebug("播放: $position")
        // The previous page is paused and stopped even when the new item turns out not to play, or
        // when getItem returns null and the method exits.
        stopHolderPlayback(currentView)
        val item = adapter.getItem(position) ?: return
        if (item.itemType() == ItemType.WALLPAPER && item.isLive()) {
            // currentView is set before the asynchronous detail request so the callback can tell
            // whether the user has moved on; a null detail or a different current page drops the
            // result.
            currentView = playView
            viewModel.getDetailData(item) { detail ->
                detail ?: return@getDetailData
                if (playView != currentView) return@getDetailData
                previewVideo(playView, detail)
            }
        } else if (item.itemType() == ItemType.FEED_AD) {
            onFeedAdSnap(playView, item, position)
        }
        // Every snapped page becomes currentView whether it plays or not, so staying on it never
        // replays, while leaving and returning does.
        currentView = playView
        preloadImages(position, 2)
        viewModel.reportAction(item, 1)
    }

    // preloads the images of the next preloadCount items, skipping feed ads
    private fun preloadImages(position: Int, preloadCount: Int) {
        // Nothing is loaded once the activity is finishing or destroyed.
        if (context.isDestroyed || context.isFinishing) return
        var index = position
        var loaded = 0
        // Feed ads and null items do not count, so the loop continues until two loadable items are
        // found or the list ends; from position 4 with an ad at 5, items 6 and 7 load.
        while (loaded < preloadCount) {
            index++
            if (index > adapter.itemCount - 1) return
            val nextItem = adapter.getItem(index)
            if (nextItem != null && nextItem.itemType() != ItemType.FEED_AD) {
                ImageLoader.loadObject(DeviceUtils.getContext(), nextItem.largeImageUrl())
                loaded++
            }
        }
    }

    /**
     * The shared player is paused before the old holder stops, and a null view means nothing was
     * playing yet.
     */
    private fun stopHolderPlayback(currentView: View?) {
        currentView ?: return
        pauseBeforeHolder()
        binding.recyclerView.getChildViewHolder(currentView)?.let {
            (it as? PreviewItemViewHolder)?.onStop()
        }
    }

    private fun pauseBeforeHolder() {
        player.pause()
        // Setting playFlag here means a later resume also calls start on the player.
        playFlag = true
    }

    /**
     * These are the five scenes entered from the scene buttons in onItemAction, and handleBack
     * leaves them for WALLPAPER.
     */
    private fun isGuideScene() =
        currentScene == WallpaperScene.TEXT_LOCK || currentScene == WallpaperScene.SKIN
                || currentScene == WallpaperScene.CHARGE_ANIM || currentScene == WallpaperScene.CALL_SHOW
                || currentScene == WallpaperScene.MELODY

    private fun canPlayCurrentHolder() = hasCurrentWallpaperItem() && hasCurrentView()

    private fun hasCurrentWallpaperItem(): Boolean {
        // The check uses the view model's current index; type 3 wallpapers and feed ads both count
        // as pages with a video.
        val item = getCurrentItem() ?: return false
        // 信息流广告也需要播放
        return (item.itemType() == ItemType.WALLPAPER && item.wallpaperType() == 3) || item.itemType() == ItemType.FEED_AD
    }

    private fun hasCurrentView() = currentView != null

    /**
     * This returns null when the adapter has no item at the index, and it requires the index
     * LiveData to hold a value.
     */
    private fun getCurrentItem() = adapter.getItem(viewModel.getCurrentIndexLiveData().value!!)

    /**
     * It must be called once, before the public playback methods, so the lateinit fields exist.
     */
    fun init() {
        setupRecycler()
        setupRefresh()
        showSlideGuide()
    }

    fun pausePlayback() {
        // playFlag is set even when the current page has no video, so resume still runs its holder
        // step and then clears the flag.
        if (hasCurrentWallpaperItem()) {
            player.pause()
        }
        playFlag = true
    }

    fun resume() {
        // The player restarts only for a video page that was paused; afterwards the current holder
        // restores its own state through onRecycle, and playFlag is cleared in every case.
        if (hasCurrentWallpaperItem() && playFlag) {
            player.start()
        }
        if (canPlayCurrentHolder()) {
            binding.recyclerView.getChildViewHolder(currentView!!)?.let {
                (it as? PreviewItemViewHolder)?.onRecycle()
            }
        }
        playFlag = false
    }

    fun release() {
        // Because the player is lazy, releasing before any page has played creates a player only
        // to dispose it.
        player.dispose()
    }

    fun handleBack(): Boolean {
        // Back is consumed only when isWallpaperFrom is true and a guide scene is showing, which
        // returns the list to WALLPAPER; otherwise false lets the host handle it.
        if (viewModel.isWallpaperFrom() && isGuideScene()) {
            viewModel.setWallpaperScene(WallpaperScene.WALLPAPER)
            return true
        }
        return false
    }

    private fun setupRefresh() {
        // The starting state comes from hasLoadMoreTrigger, and the visibility observer in
        // setupRecycler may later override it.
        binding.refreshLayout.isEnabled = viewModel.hasLoadMoreTrigger()
        binding.refreshLayout.run {
            setProgressBackgroundColorSchemeResource(android.R.color.white)
            setColorSchemeResources(
                R.color.balalaper,
                R.color.balalaper,
                R.color.balalaper
            )
            // The spinner stays until the view model calls the completion passed to refreshList.
            setOnRefreshListener { onRefresh { binding.refreshLayout.setRefreshing(false) } }
        }
    }

    /**
     * These preference keys, one per guide scene, record that a guide was already shown.
     */
    private val skinGuideKey = "skin_guide_slide_flag"
    private val textLockerGuideKey = "text_locker_guide_slide_flag"
    private val chargeAnimGuideKey = "charge_anim_guide_slide_flag"
    private val callShowGuideKey = "call_show_guide_slide_flag"
    private val melodyGuideKey = "melody_guide_slide_flag"

    /**
     * Each scene's guide is shown at most once, because the flag is written before the overlay is
     * built; any scene other than the four named uses the charge animation key and tip.
     */
    private fun showSlideGuide() {
        val scene = viewModel.getScene()
        if (scene == WallpaperScene.WALLPAPER) return
        val key = when (scene) {
            WallpaperScene.SKIN -> skinGuideKey
            WallpaperScene.TEXT_LOCK -> textLockerGuideKey
            WallpaperScene.CALL_SHOW -> callShowGuideKey
            WallpaperScene.MELODY -> melodyGuideKey
            else -> chargeAnimGuideKey
        }
        if (PrefsStore.instance.getBoolean(key, false)) return
        PrefsStore.instance.putBoolean(key, true)
        val guideLayout = SkinGuideSlideBinding.inflate(LayoutInflater.from(context)).root
        guideLayout.apply {
            // Any touch hides the overlay and consumes the event, leaving it in the layout as
            // GONE.
            setOnTouchListener { _, _ ->
                visibility = View.GONE
                true
            }
        }
        val tipRes = when (scene) {
            WallpaperScene.SKIN -> R.string.skin_guide_slide_tip
            WallpaperScene.TEXT_LOCK -> R.string.text_locker_guide_slide_tip
            WallpaperScene.CALL_SHOW -> R.string.call_show_guide_slide_tip
            WallpaperScene.MELODY -> R.string.melody_guide_slide_tip
            else -> R.string.charge_anim_guide_slide_tip
        }
        (guideLayout.findViewById<View>(R.id.guide_text) as TextView).text =
            context.getText(tipRes)
        // The overlay fills the root layout in both directions, so it covers the list until it is
        // touched.
        binding.rootLayout.addView(guideLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

}
