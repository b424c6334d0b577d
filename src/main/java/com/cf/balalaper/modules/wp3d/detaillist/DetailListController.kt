/*
 * Runs a vertically paged list of 3D wallpaper previews. It sets up the RecyclerView,
 * pull-to-refresh and a one-time guide overlay, then starts playback for whichever page is
 * snapped. The view model holds the list and the current position: list updates are pushed to the
 * adapter and then re-sync the snapped page, while snap changes store the new position and call
 * playSnapView. Wave items play through one shared video player drawn into the page's texture
 * view; parallax and scene items hand playback to the page's view holder. initialize must run
 * first because it creates snapHelper and layoutManager, which the scroll handling and lifecycle
 * methods rely on.
 */
package com.cf.balalaper.modules.wp3d.detaillist

import android.graphics.SurfaceTexture
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cf.balalaper.binding.ActivityPreviewListBinding
import com.cf.balalaper.binding.ParallaxWpGuideLayoutBinding
import com.cf.balalaper.common.imageloader.ImageLoader
import com.cf.balalaper.common.prefs.PrefsStore
import com.cf.balalaper.common.ui.SnapScrollListener
import com.cf.balalaper.modules.previewlist.WpLinearLayoutManager
import com.cf.balalaper.modules.previewlist.view.PlayTextureView
import com.cf.balalaper.modules.report.UnityLoadReporter
import com.cf.balalaper.modules.wp3d.bean.Base3DData
import com.cf.balalaper.modules.wp3d.bean.Wp3DItemData
import com.cf.balalaper.modules.wp3d.detaillist.viewholder.BaseDetailViewHolder
import com.cf.balalaper.utils.ClickUtils
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.utils.Logger
import com.cf.balalaper.utils.ThreadUtils
import com.cf.balalaper.utils.ToastUtils
import com.cf.unity3dwallpaper.LoadSceneCallbackType
import com.cmcm.cfplayerengine.DefaultVideoPlayer
import com.cmcm.cfplayerengine.PlayerCallback
import com.cmcm.cfwallpaper.R
import com.jeremyliao.liveeventbus.LiveEventBus

class DetailListController(
    val context: AppCompatActivity,
    val binding: ActivityPreviewListBinding
) {

    /**
     * Scoped to the activity, so any other caller using the same provider and activity gets this
     * same instance with its list and position.
     */
    private val viewModel by lazy {
        ViewModelProvider(context).get(DetailListViewModel::class.java)
    }

    /**
     * Shared by every page; only wave items drive it, and onDestroy disposes it.
     */
    private val player by lazy {
        DefaultVideoPlayer(context)
    }

    private val adapter by lazy {
        DetailListAdapter(context).apply {
            setItemClickListener(::onItemClicked)
        }
    }

    /**
     * Both lateinit fields are assigned in setupRecycler; reading them before initialize throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var snapHelper: PagerSnapHelper

    private lateinit var layoutManager: WpLinearLayoutManager

    private fun onItemClicked(
        position: Int,
        item: Base3DData,
        view: View,
        iconView: View
    ) {
        // Rapid repeat clicks are dropped here.
        if (ClickUtils.isRapidClick()) {
            return
        }

    }

    private val pageChangeListener = object : SnapScrollListener.SnapListener {
        override fun onSnapPositionChanged(newSnapPosition: Int, oldSnapPosition: Int) {
            // The position is stored before playSnapView because playSnapView reads the page to
            // play through currentData, which indexes the adapter with viewModel.position.
            viewModel.setPosition(newSnapPosition, oldSnapPosition)
            playSnapView()
            onPageSettled(oldSnapPosition)
            viewModel.withCurrentItem {
                if (it is Wp3DItemData) {
                    // The event is reported for the new current item, and only when it is a
                    // Wp3DItemData.
                    SceneMetaBuilder.reportItemEvent(it, 1301)
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

        }

    }

    private fun onPageSettled(position: Int) {
    }

    // 预加载图片
    private fun preloadPreviews(start: Int, cnt: Int) {
        // Nothing is loaded once the activity is finishing or destroyed.
        if (context.isDestroyed || context.isFinishing) {
            return
        }
        var startOffset = start
        var loadCnt = 0
        while (loadCnt < cnt) {
            startOffset += 1
            val preLoadData =
                if (startOffset > adapter.itemCount - 1) {
                    break
                } else {
                    adapter.getItem(startOffset)
                }

            if (preLoadData is Wp3DItemData) {
                ImageLoader.loadObject(DeviceUtils.context, preLoadData.previewImg)
                loadCnt++
            }
        }
    }

    companion object {

        private const val TAG = "Wp3DPlayer"

        /**
         * The page check is posted only after the new list is submitted, so it runs once the rows
         * can be laid out.
         */
        private fun onItemsLoaded(
            controller: DetailListController,
            scrollListener: SnapScrollListener,
            items: List<Base3DData>
        ) {
            controller.adapter.submitList(items)
            controller.schedulePageCheck(scrollListener)
        }

        /**
         * When loading is disabled, both paging and pull-to-refresh are frozen together.
         */
        private fun onScrollEnabledChanged(controller: DetailListController, enabled: Boolean) {
            controller.layoutManager.setScrollEnabled(enabled)
            controller.binding.refreshLayout.isEnabled = enabled
        }

        /**
         * Maps Unity scene load events to report codes 1 (load), 2 (success) and 3 (fail), keyed
         * by the current item's id; other event values and a missing current item report nothing.
         */
        private fun onLoadSceneResult(controller: DetailListController, eventType: Int?) {
            val item = controller.currentData ?: return
            val imgId = item.id
            when (eventType) {
                LoadSceneCallbackType.Load.value -> {
                    UnityLoadReporter.report(
                        1, imgId.toString()
                    )
                }
                LoadSceneCallbackType.Success.value -> {
                    UnityLoadReporter.report(
                        2, imgId.toString()
                    )
                }
                LoadSceneCallbackType.Fail.value -> {
                    UnityLoadReporter.report(
                        3, imgId.toString()
                    )
                }
            }
        }

        /**
         * Any touch hides the guide and consumes the event, so the first tap does not also reach
         * the list beneath it.
         */
        private fun onGuideTouch(guideLayout: LinearLayout, view: View, event: MotionEvent): Boolean {
            guideLayout.visibility = View.GONE
            return true
        }

        /**
         * Plays the snapped page, then sets the scroll listener's current position to the page
         * that is actually snapped, if any.
         */
        private fun checkSnappedPage(controller: DetailListController, scrollListener: SnapScrollListener) {
            controller.playSnapView()
            val newSnapPosition = controller.findSnapPosition()
            if (newSnapPosition == RecyclerView.NO_POSITION) {
                return
            }
            scrollListener.setCurrentPosition(newSnapPosition)
        }

        /**
         * The stored position must be non-null because of !!. The list scrolls only when the first
         * visible row differs, and the check is posted so it runs after that scroll has been laid
         * out.
         */
        private fun restoreScrollPosition(controller: DetailListController, scrollListener: SnapScrollListener) {
            val targetPosition = controller.viewModel.position.value!!
            val firstVisiblePosition =
                controller.layoutManager.findFirstVisibleItemPosition()
            if (firstVisiblePosition != targetPosition) {
                controller.binding.recyclerView.scrollToPosition(targetPosition)
            }
            controller.binding.recyclerView.post {
                checkSnappedPage(controller, scrollListener)
            }
        }

        /**
         * Reloads the list and clears the refresh spinner when the reload's callback fires.
         */
        private fun stopRefreshing(refreshController: DetailListController, detailListController: SwipeRefreshLayout) {
            refreshController.refreshData(
                onRefreshFinished = {
                    detailListController.isRefreshing = false
                })
        }
    }

    /**
     * Snapped view last handed to playSnapView; used to skip replaying the same view and to stop
     * its holder in onDestroy.
     */
    private var playingView: View? = null

    /**
     * Set true in onResume and cleared at the end of onPause; onPause acts on the current page
     * only while it is true.
     */
    private var pendingPlay = false

    fun shouldPlay(): Boolean {
        return false
    }

    /**
     * Recycler setup comes first because it creates layoutManager and snapHelper. The Unity event
     * observer is tied to the activity lifecycle, so it stops delivering when the activity is
     * destroyed.
     */
    fun initialize() {
        setupRecycler()
        setupRefresh()
        showParallaxGuide()
        LiveEventBus.get("UNITY_WALLPAPER_EVENT", Int::class.javaObjectType)
            .observe(
                context,
                Observer { eventType -> onLoadSceneResult(this, eventType) }
            )
    }

    // 视差或者wave动态壁纸
    private fun showParallaxGuide() {
        // 视差或者wave动态壁纸
        val itemData = viewModel.getCurrentItem()
        // The guide is shown only when the current item is a Wp3DItemData of the parallax or wave
        // kind.
        if (itemData != null && itemData is Wp3DItemData) {
            if (!itemData.isWpParallax3D() && !itemData.isWpUnity3DWave()) {
                return
            }
        } else {
            return
        }

        val sp = PrefsStore.instance
        val KEY_WP_PARALLAX_GUIDE = "key_wp_parallax_guide"
        val wpParallaxGuide = sp.getBoolean(KEY_WP_PARALLAX_GUIDE, false)
        if (wpParallaxGuide) {
            return
        }
        // The flag is stored before the guide is built, so the guide appears at most once for as
        // long as PrefsStore keeps the flag.
        sp.putBoolean(KEY_WP_PARALLAX_GUIDE, true)
        val guideBinding = ParallaxWpGuideLayoutBinding.inflate(LayoutInflater.from(context))
        val guideLayout = guideBinding.root

        guideBinding.gifView.let {
            ImageLoader.loadGif(
                "https://mobile-wallpaper-cdn.example/mobile/3d/guide/3d_guide.gif",
                it
            )
        }
        guideLayout.setOnTouchListener { view, event -> onGuideTouch(guideLayout, view, event) }

        // Added full screen on top of the root layout, so it covers the list until it is touched.
        binding.rootLayout.addView(
            guideLayout, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
    }

    /**
     * Routes by item type: wave items go to the shared player, other items go to the view holder
     * of the snapped page. Nothing happens when there is no current item or no snapped view.
     */
    fun onResume() {
        pendingPlay = true
        val currentData = currentData ?: return
        if (currentData.isWpUnity3DWave()) {
            player.pause()
        } else {
            val view = snapHelper.findSnapView(layoutManager) ?: return
            (binding.recyclerView.getChildViewHolder(view) as? BaseDetailViewHolder)?.onResume()
        }
    }

    /**
     * Acts only after an onResume in the same cycle, using the same routing as onResume, then
     * always clears pendingPlay.
     */
    fun onPause() {
        val currentData = currentData ?: return
        if (pendingPlay) {
            if (currentData.isWpUnity3DWave()) {
                player.start()
            } else {
                val view = snapHelper.findSnapView(layoutManager) ?: return
                (binding.recyclerView.getChildViewHolder(view) as? BaseDetailViewHolder)?.onPause()
            }
        }
        pendingPlay = false
    }

    fun onDestroy() {
        // The player is disposed first, even when there is no current item; after that only the
        // holder of playingView is stopped.
        player.dispose()
        val currentData = currentData ?: return
        val vh =
            playingView?.let { binding.recyclerView.getChildViewHolder(it) as? BaseDetailViewHolder }
        vh?.onStop()
    }

    /**
     * Resolves the view's adapter position; Unity wave or scene items start playback, and the
     * holder is always told it was attached.
     */
    private fun onViewAttached(view: View?) {
        view ?: return
        val adapterPosition = layoutManager.getPosition(view)
        val item = itemAt(adapterPosition)
        if (item != null && (item.isWpUnity3DWave() || item.isWpUnity3DScene())) {
            startItemPlayback(view, adapterPosition)
        }
        (binding.recyclerView.getChildViewHolder(view) as? BaseDetailViewHolder)?.onAttached()
    }

    private fun startItemPlayback(view: View, position: Int) {
        // Non-wave items are started by the holder with the item at this position, not with
        // currentData.
        val currentData = itemAt(position) ?: return
        if (currentData.isWpUnity3DWave()) {
            player.pause()
        } else {
            (binding.recyclerView.getChildViewHolder(view) as? BaseDetailViewHolder)?.onPlayerStart(currentData)
        }
    }

    /**
     * Parallax and scene items are started by their holder. Wave items need a non-empty
     * previewVideo, otherwise a toast is shown and nothing plays.
     */
    private fun playItem(view: View, item: Base3DData) {
        if (item !is Wp3DItemData) {
            return
        }
        if (item.isWpParallax3D() || item.isWpUnity3DScene()) {
            (binding.recyclerView.getChildViewHolder(view) as? BaseDetailViewHolder)?.onPlayerStart(item)
        } else if (item.isWpUnity3DWave()) {
            val urlPath = item.previewVideo
            if (urlPath.isNullOrEmpty()) {
                ToastUtils.show(R.string.video_url_empty_tip)
                return
            }
            preparePlayer(view, urlPath)
        }
    }

    private fun preparePlayer(view: View, urlPath: String) {
        val vh = binding.recyclerView.getChildViewHolder(view) as? BaseDetailViewHolder ?: return
        // The surface texture may still be null here; the texture listener bound next passes the
        // surface to the player once it becomes available.
        val textureView = vh.getPlayTextureView() ?: return
        val surfaceTexture = textureView.surfaceTexture
        Logger.logDebug(TAG, "playLiveWallpaper preparePlayer surfaceTexture: $surfaceTexture")
        player.prepare(urlPath, surfaceTexture)
        bindSurfaceListener(textureView, vh)
    }

    private fun schedulePageCheck(scrollListener: SnapScrollListener) {
        // Posted so the position restore runs after the current main-thread message, once the
        // submitted list can be laid out.
        binding.recyclerView.post { restoreScrollPosition(this, scrollListener) }
    }

    private fun bindSurfaceListener(textureView: PlayTextureView, holder: BaseDetailViewHolder) {
        // Replaces the player's listener on each prepare, so only the latest page's holder gets
        // progress and cover callbacks.
        player.setListener(object : PlayerCallback() {
            override fun onPrepared(prepareCost: Long, videoWidth: Int, videoHeight: Int) {
                // Setting the video size and starting playback are moved to the main thread
                // because they touch the view.
                ThreadUtils.runOnMainThread {
                    textureView.setVideoSize(videoWidth, videoHeight)
                    player.start()
                }
            }

            override fun onPrepareTimeout(videoUrl: String) {
                holder.hideProgress()
            }

            override fun onPlayTimeout(videoUrl: String, isOnPrepareTimeout: Int, isHardwareDecode: Int) {
                holder.hideProgress()
            }

            override fun onRenderStart(videoUrl: String, firstFrameCost: Long, readCost: Long, decodeCost: Long, isHardwareDecode: Int) {
                holder.onCoverFadeIn()
            }

        })
        val textureListener = object : PlayTextureView.PlayTextureListener() {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                onSurfaceChanged(textureView, surface)
            }
        }
        textureView.setSurfaceTextureListener(textureListener)
    }

    private fun onSurfaceChanged(playTextureView: PlayTextureView, surfaceTexture: SurfaceTexture) {
        // The same surface is not set twice.
        if (surfaceTexture == player.getSurfaceTexture()) {
            return
        }
        Logger.logDebug(TAG, "surfaceChange playTextureView: $playTextureView")
        player.setSurface(surfaceTexture)
    }

    private fun refreshData(onRefreshFinished: () -> Unit) {
        Logger.logDebug(TAG, "下拉刷新")
        // Passes true to reloadList; the callback fires when the reload ends.
        viewModel.reloadList(true, onRefreshFinished)
    }

    private fun loadMore(onLoadFinished: (() -> Unit)?) {
        Logger.logDebug(TAG, "触发加载更多数据")
        viewModel.loadList(onLoadFinished)
    }

    private fun itemAt(position: Int): Wp3DItemData? {
        // Items of other types give null, so callers treat them as having nothing to play.
        return adapter.getItem(position) as? Wp3DItemData
    }

    private fun setupRefresh() {
        // Starts disabled and is enabled only once canLoad emits true.
        binding.refreshLayout.isEnabled = false
        binding.refreshLayout.apply {
            setProgressBackgroundColorSchemeResource(android.R.color.white)
            setColorSchemeResources(R.color.balalaper, R.color.balalaper, R.color.balalaper)
            setOnRefreshListener { stopRefreshing(this@DetailListController, this) }
        }
    }

    private fun setupRecycler() {
        layoutManager = WpLinearLayoutManager(context)
        binding.recyclerView.layoutManager = layoutManager
        snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(binding.recyclerView)
        binding.recyclerView.adapter = adapter
        // Seeded with the stored position, which must be non-null because of !!.
        val scrollListener = SnapScrollListener(snapHelper, viewModel.position.value!!, pageChangeListener)
        binding.recyclerView.addOnScrollListener(scrollListener)
        // Keeps up to 5 off-screen rows bound, so nearby pages are not rebound during short
        // swipes.
        binding.recyclerView.setItemViewCacheSize(5)
        binding.recyclerView.itemAnimator?.apply {
            // A change duration of 0 makes item updates redraw at once without a crossfade.
            changeDuration = 0L
        }
        viewModel.list.observe(context, Observer { items -> onItemsLoaded(this, scrollListener, items) })
        viewModel.canLoad.observe(context, Observer { enabled -> onScrollEnabledChanged(this, enabled) })
        adapter.notifyDataSetChanged()
    }

    /**
     * Returns NO_POSITION when no view is snapped, for example while the list is empty.
     */
    private fun findSnapPosition(): Int {
        val snappedView = snapHelper.findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
        return layoutManager.getPosition(snappedView)
    }

    private fun playSnapView() {
        val playView = snapHelper.findSnapView(layoutManager) ?: return
        if (playView == playingView) {
            //是同一个View直接返回
            Logger.logDebug(TAG, "是同一个View，不播放")
            return
        }
        val currentPosition = layoutManager.getPosition(playView)
        if (currentPosition < 0) {
            Logger.logDebug(TAG, "没有找到playView的位置，不播放")
            return
        }

        //触发加载数据
        if (currentPosition >= adapter.itemCount - 1 && viewModel.isSupported()) {
            loadMore(null)
        }
        // The item comes from the view model's position, not from playView, so that position must
        // already match the snapped page.
        currentData?.let {
            Logger.logDebug(
                TAG,
                "准备播放当前可见壁纸 ：" + it.id + "-" + it.name + " position: " + currentPosition
            )
            onViewAttached(playView)
            playItem(playView, it)
            //记录该播放View
            playingView = playView
            // Warms the image cache for the next two previews after this page.
            preloadPreviews(currentPosition, 2)
        }
    }

    private val currentData: Wp3DItemData?
        get() {
            // Requires a non-null position; an item of another type gives null, and the callers
            // then do nothing.
            return adapter.getItem(viewModel.position.value!!) as? Wp3DItemData
        }
}
