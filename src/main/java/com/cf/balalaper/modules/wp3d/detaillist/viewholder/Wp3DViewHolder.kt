/*
 * Shows one full-screen 3D wallpaper page inside a RecyclerView and handles three kinds of item:
 * parallax scenes, Unity scenes and Unity waves. bind resets the per-item state and builds a
 * DetailPreviewPanel. It then sets the page up at once, or, while the view model is loading, waits
 * for the detail data from fetchWp3DData. setupItem pre-downloads the zip asset; onWallpaperReady
 * marks the holder ready and calls onPlayerStart, which plays only on the current page. Lifecycle
 * callbacks and the set-wallpaper button route by item kind to the parallax view,
 * UnityWallpaperController or the setting activities.
 */
package com.cf.balalaper.modules.wp3d.detaillist.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.cf.balalaper.binding.PreviewWallpaperTagBinding
import com.cf.balalaper.binding.Wp3dDetailsBinding
import com.cf.balalaper.common.data.record.WallpaperRecordManager
import com.cf.balalaper.common.imageloader.ScaleType
import com.cf.balalaper.modules.ad.ListFeedAdHelper
import com.cf.balalaper.modules.common.beans.WallpaperTag
import com.cf.balalaper.modules.previewlist.PreviewUIMode
import com.cf.balalaper.modules.previewlist.view.PlayTextureView
import com.cf.balalaper.modules.previewlist.view.VideoTouchView
import com.cf.balalaper.modules.wp3d.bean.Base3DData
import com.cf.balalaper.modules.wp3d.bean.Wp3DItemData
import com.cf.balalaper.modules.wp3d.bean.WpParallax3DParam
import com.cf.balalaper.modules.wp3d.bean.WpUnity3DParam
import com.cf.balalaper.utils.ToastUtils
import com.cf.balalaper.utils.ThreadUtils
import com.cf.balalaper.utils.Logger
import com.cf.cfflutterplugin.cf_flutter_plugin.page.SetParallaxWpActivity
import com.cf.cfflutterplugin.cf_flutter_plugin.page.SetUnity3DWpActivity
import com.cf.unity3dwallpaper.message.UnityMessenger
import com.cmcm.cfwallpaper.R
import com.wp3d.parallaxwallpaper.ParallaxWallpaperSceneProtocol
import com.wp3d.parallaxwallpaper.SceneManager
import java.io.File
import java.security.SecureRandom
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import com.cf.balalaper.modules.wp3d.detaillist.DetailListViewModel
import com.cf.balalaper.modules.wp3d.detaillist.UnityWallpaperController
import com.cf.balalaper.modules.wp3d.detaillist.SceneMetaBuilder
import com.cf.balalaper.modules.wp3d.presenter.Wp3DSettingPresenter
import com.cf.balalaper.modules.common.placeholder.PlaceholderDrawables
import com.cf.balalaper.modules.previewlist.PreviewLauncher
import com.cf.balalaper.modules.ad.AdRuleManager
import com.cf.balalaper.ad.event.NoOpAdLoadListener
import com.cf.balalaper.ad.base.AdResult
import com.cf.balalaper.common.imageloader.ImageLoader
import com.cf.balalaper.utils.ViewAnimUtils
import com.cf.cfflutterplugin.cf_flutter_plugin.wallpaper.DetailItemFactory
import com.cf.commonlib.image.JsonUtils
import com.cf.balalaper.modules.previewlist.download.DownloadCallback
import com.cf.balalaper.modules.previewlist.download.EmptyRemoteDownloadListener

/**
 * Taps on the video touch layer arrive through OnTouchSlideListener. Most callbacks cast baseData
 * to Wp3DItemData without a check, so the holder must be bound to a Wp3DItemData before the list
 * drives its lifecycle callbacks.
 */
class Wp3DViewHolder(
        private val hostActivity: AppCompatActivity,
        val binding: Wp3dDetailsBinding,
        private val detailListVM: DetailListViewModel,
        private val interstitialAdHelper: ListFeedAdHelper,
        private val listener: (pos: Int, item: Base3DData, targetView: View, tagView: View) -> Unit
) : BaseDetailViewHolder(binding.root), VideoTouchView.OnTouchSlideListener {

    /**
     * Adapter position passed to bind, -1 until bound. It is compared with detailListVM.position
     * to decide whether this holder is the page on screen.
     */
    private var position = -1
    /**
     * Replaced by the fetched detail data when that data arrives while the view model is still
     * loading.
     */
    private var baseData: Base3DData? = null
    /**
     * Unity param whose path entries already carry the root path. It is set by onPlayerStart or by
     * the panel's unityParamCallback, and cleared in onStop.
     */
    private var unity3DParam: WpUnity3DParam? = null
    /**
     * Param pointing into the downloaded asset folder, built in onWallpaperReady and reset on
     * every bind.
     */
    private var downloadedUnityParam: WpUnity3DParam? = null
    /**
     * Becomes true only when the asset download succeeds. It gates onPlayerStart and the
     * set-wallpaper path for non-wave items.
     */
    private var ready: Boolean = false

    /**
     * Recreated by DetailItemFactory on each bind.
     */
    private var currentPlayer: DetailPreviewPanel? = null

    /**
     * Passes false so a mode change animates the menus, but only on the current page.
     */
    private val modeObserver = Observer<PreviewUIMode> {
        setControls(false)
    }

    /**
     * Keeps its own copy of the tags. Each row is bound with the category id and name from
     * detailListVM.loader; with no loader the row stays unbound.
     */
    inner class Wp3DTagAdapter : RecyclerView.Adapter<Wp3DTagViewHolder>() {

        private val tags = mutableListOf<WallpaperTag>()

        fun setTags(tags: List<WallpaperTag>) {
            this.tags.clear()
            this.tags.addAll(tags)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return tags.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Wp3DTagViewHolder {
            val tagBinding = PreviewWallpaperTagBinding.inflate(LayoutInflater.from(hostActivity))
            return Wp3DTagViewHolder(tagBinding)
        }

        override fun onBindViewHolder(holder: Wp3DTagViewHolder, pos: Int) {
            val tag = tags[pos]
            // When loader is null the holder is left as created.
            detailListVM.loader?.let {
                val cate = it.getCate()
                holder.bind(tag, cate.cid, cate.cname)
            }
        }

    }

    /**
     * Makes every page fill the RecyclerView in both directions.
     */
    init {
        itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Resets the page to its cover state for the item kind: the wave spinner and tip for waves,
     * the texture view for both Unity kinds and the parallax view for parallax. The VIP tag shows
     * for ptype 1. setControls(true) sets the menus without animation.
     */
    private fun initViews() {
        binding.videoTouchView.setOnTouchSlideListener(this)
        binding.ivCoverRoot.visibility = View.VISIBLE
        binding.ivCoverRoot.alpha = getCoverAlpha()
        binding.ivCoverSmall.setImageResource(PlaceholderDrawables.defaultPlaceholders)
        val item = baseData as Wp3DItemData
        binding.pbWallpaper.visibility = if (item.isWpUnity3DWave()) View.VISIBLE else View.GONE
        binding.pbVideo.visibility = View.GONE
        binding.playTextureView.visibility = if (item.isWpUnity3DWave() || item.isWpUnity3DScene()) View.VISIBLE else View.GONE
        binding.unity3dVideoTip.text = if (item.isWpUnity3DWave()) hostActivity.getText(R.string.unity_3d_video_tip) else ""
        binding.unity3dVideoTip.visibility =  if (item.isWpUnity3DWave()) View.VISIBLE else View.GONE
        binding.wp3dPlayerView.visibility = if (item.isWpParallax3D()) View.VISIBLE else View.GONE
        binding.layoutBottom.ivVipTag.visibility = if (item.ptype == 1) View.VISIBLE else View.GONE
        setControls(true)
        currentPlayer?.updateTypeBadge(item)
    }

    /**
     * Constant 1, so the cover is fully opaque whenever it is shown and fades from 1 to 0.
     */
    private fun getCoverAlpha() = 1f

    private fun switchToNormal() {
        detailListVM.setUiMode(PreviewUIMode.PREVIEW_NORMAL)
    }

    private fun switchToFullscreen() {
        detailListVM.setUiMode(PreviewUIMode.PREVIEW_FULLSCREEN)
    }

    /**
     * Normal mode switches to fullscreen. Any other value, including no value yet, switches to
     * normal. Every page then reacts through modeObserver.
     */
    override fun onClick() {
        PreviewLauncher.logDebug("onClick")
        if (detailListVM.uiMode.value == PreviewUIMode.PREVIEW_NORMAL) {
            switchToFullscreen()
        } else {
            switchToNormal()
        }
    }

    override fun onHorizonSliding(progress: Float) {
        PreviewLauncher.logDebug("onHorizonSliding")
    }

    override fun onHorizonSlideUp(up: Boolean) {
        PreviewLauncher.logDebug("onUp onHorizonSlideUp: " + up)
    }

    /**
     * Resumes playback: the parallax view starts again, Unity scenes resume, and waves are left
     * alone.
     */
    override fun onBackground() {
        val item = baseData as Wp3DItemData
        if (item.isWpParallax3D()) {
            binding.wp3dPlayerView.start()
        } else if (item.isWpUnity3DScene()) {
            UnityWallpaperController.unityResume()
        }
    }

    /**
     * The mode observer lives only while the view is attached, so detached pages stop reacting to
     * mode changes.
     */
    override fun onDetached() {
        PreviewLauncher.logDebug("onViewDetachedFromWindow")
        unregisterModeObserver()
    }

    override fun onAttached() {
        PreviewLauncher.logDebug("onViewAttachedToWindow")
        registerModeObserver()
    }

    /**
     * 停止预览动画
     */
    override fun onStop() {
        // For each kind, stops playback and restores the opaque cover so that the next start fades
        // in again.
        val item = baseData as Wp3DItemData
        Logger.logDebug("Wp3DPlayer", "停止播放：${item.id}-${item.name} position: $position")
        if (item.isWpParallax3D()) {
            binding.wp3dPlayerView.stop()
            binding.ivCoverRoot.visibility = View.VISIBLE
            binding.ivCoverRoot.alpha = getCoverAlpha()
        } else if (item.isWpUnity3DWave()) {
            // Waves also bring back pbWallpaper, which initViews shows for them.
            binding.playTextureView.reset()
            binding.ivCoverRoot.visibility = View.VISIBLE
            binding.ivCoverRoot.alpha = getCoverAlpha()
            binding.pbWallpaper.visibility = View.VISIBLE
            binding.pbVideo.visibility = View.GONE
        } else if (item.isWpUnity3DScene()) {
            // Cleared so the next onPlayerStart resolves the paths again, and a set-wallpaper
            // click before then falls back to the downloaded param, else the item's own param.
            unity3DParam = null
            currentPlayer?.unbindItem(item)
            binding.playTextureView.reset()
            binding.ivCoverRoot.visibility = View.VISIBLE
            binding.ivCoverRoot.alpha = getCoverAlpha()
            binding.pbVideo.visibility = View.GONE
            // After this, scene load messages no longer reach this holder.
            UnityMessenger.unregister(unityMessageCallback)
        }
    }

    /**
     * Pauses without restoring the cover. Waves are not touched.
     */
    override fun onPause() {
        val item = baseData as Wp3DItemData
        if (item.isWpParallax3D()) {
            binding.wp3dPlayerView.stop()
        } else if (item.isWpUnity3DScene()) {
            UnityWallpaperController.unityPause()
        }
    }

    override fun getPlayTextureView(): PlayTextureView {
        return binding.playTextureView
    }

    /**
     * The parallax branch does nothing. For Unity scenes it stops the parallax view and pauses
     * Unity; resuming Unity happens in onBackground.
     */
    override fun onResume() {
        val item = baseData as Wp3DItemData
        if (item.isWpParallax3D()) {

        } else if (item.isWpUnity3DScene()) {
            binding.wp3dPlayerView.stop()
            UnityWallpaperController.unityPause()
        }
    }

    /**
     * Fades the cover from 1 to 0 over 500 ms. It runs when the parallax engine reports playback
     * and when Unity reports a scene load result.
     */
    override fun onCoverFadeIn() {
        val coverAlpha = getCoverAlpha()
        ViewAnimUtils.fadeAlpha(binding.ivCoverRoot, coverAlpha, 0f, 500L)
        if ((baseData as? Wp3DItemData)?.isWpUnity3DWave() == true || (baseData as? Wp3DItemData)?.isWpUnity3DScene() == true) {
            binding.pbVideo.visibility = View.GONE
        }
    }

    /**
     * A reused page starts with the video spinner showing until onCoverFadeIn or onStop hides it.
     */
    override fun onRecycle() {
        binding.pbVideo.visibility = View.VISIBLE
    }

    override fun showVideoLoading() {
        binding.pbVideo.visibility = View.VISIBLE
        binding.pbWallpaper.visibility = View.GONE
    }

    /**
     * Shows the progress panel on each update, for example 42 becomes "42%". It stays visible
     * until hideProgress.
     */
    override fun updateProgress(progress: Int) {
        binding.progressLayout.visibility = View.VISIBLE
        binding.progressBar.progress = progress.toFloat()
        binding.progressTv.text = "${progress}%"
    }

    /**
     * Playback starts only for a Wp3DItemData on the page the view model marks current, and only
     * after the asset is ready. Every other call returns without effect.
     */
    override fun onPlayerStart(item: Base3DData) {
        if (item is Wp3DItemData) {
            if (position != detailListVM.position.value || !ready) {
                return
            }
            Logger.logDebug("Wp3DPlayer", "开始播放：${item.id}-${item.name} position: $position")
            if (item.isWpParallax3D()) {
                binding.wp3dPlayerView.init(SceneMetaBuilder.buildSceneMeta(item), parallaxCallback)
                binding.wp3dPlayerView.start()
            } else if (item.isWpUnity3DScene()) {
                // Prefers the param from the download folder over the item's own param.
                val param = downloadedUnityParam ?: item.getWpParamObject(WpUnity3DParam::class.java)
                val sceneTypeObj = param?.config?.get("sceneType")
                // The conversion changes the param object itself, for example 2.0 becomes 2. When
                // the param is downloadedUnityParam, that stored object keeps the int as well.
                if (sceneTypeObj is Double) {
                    // sceneType is handed on as an int
                    param!!.config!!["sceneType"] = sceneTypeObj.toInt()
                }
                param?.let { wpUnity3DParam ->
                    val resolvedParam = resolveParamPaths(wpUnity3DParam)
                    unity3DParam = resolvedParam
                    // Registered before the scene starts so the load result message is caught.
                    UnityMessenger.register(unityMessageCallback)
                    Logger.logDebug("Wp3DPlayer", "注册场景监听事件，position: $position")
                    JsonUtils.toJson(resolvedParam)?.let {
                        UnityWallpaperController.startScene(binding.playTextureView, it, resolvedParam.sceneName)
                    }
                    // The spinner stays until the load-success or load-failure message fades the
                    // cover.
                    binding.pbVideo.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Prefixes every configured path entry with the root path and clears the root path.
     */
    private fun resolveParamPaths(unityParam: WpUnity3DParam): WpUnity3DParam {
        // Entries are prefixed only for keys listed in pathKeyNameList that have a non-null config
        // value. For example, rootPath "/r/" turns "a.png" into "/r/a.png" and ["x","y"] into
        // ["/r/x","/r/y"].
        val param = unityParam.clone()
        if (param.pathKeyNameList.isNotEmpty()) {
            param.pathKeyNameList.forEach {
                if (param.config!![it] != null) {
                    if (param.config!![it] is ArrayList<*>) {
                        param.config!![it] = (param.config!![it] as ArrayList<String>).prefixPaths(param.rootPath)
                    } else {
                        // String concatenation, so a non-string value gets its string form, for
                        // example 1.0 becomes "/r/1.0".
                        param.config!![it] = param.rootPath + param.config!![it]
                    }
                }
            }
            // rootPath is emptied only when at least one key is listed. With an empty list the
            // clone comes back unchanged.
            param.rootPath = ""
        }
        return param
    }

    /**
     * Builds a new list, so the list held by the source param is not changed.
     */
    private fun ArrayList<String>.prefixPaths(prefix: String): ArrayList<String> {
        return ArrayList<String>().apply {
            this@prefixPaths.forEach {
                add(prefix + it)
            }
        }
    }

    /**
     * Only stops Unity scene messages. Playback itself is stopped in onStop.
     */
    override fun onPlayerStop() {
        val item = baseData as Wp3DItemData
        if (item.isWpUnity3DScene()) {
            UnityMessenger.unregister(unityMessageCallback)
        }
    }

    /**
     * ready and downloadedUnityParam are reset so that a recycled holder cannot play or set the
     * previous item's download. Setup runs now from the list data unless the view model is
     * loading; in that case loadDetailInfo's callback runs it. The detail fetch always runs to
     * fill in the author and tags.
     */
    override fun bind(item: Base3DData, pos: Int) {
        baseData = item
        position = pos
        ready = false
        downloadedUnityParam = null
        val data = item as Wp3DItemData
        bindItem(data)
        if (!detailListVM.isLoading()) {
           setupItem(data)
        }
        loadDetailInfo()
    }

    private fun bindItem(item: Wp3DItemData) {
        // The panel calls this when it has fresher item data: the VIP tag and click listeners are
        // applied again.
        val itemCallback: (Wp3DItemData) -> Unit = {
            setWp3DData(it)
        }
        // Starts the scene as soon as the panel supplies a param, without the position and ready
        // checks that onPlayerStart makes.
        val unityParamCallback: (WpUnity3DParam) -> Unit = { param ->
            this.unity3DParam = param
            JsonUtils.toJson(param)?.let {
                UnityWallpaperController.startScene(binding.playTextureView, it, param.sceneName)
            }
        }

        currentPlayer = DetailItemFactory.create(
                item,
                hostActivity,
                binding,
                detailListVM,
                unityParamCallback,
                itemCallback
        )

        // adapter is declared lower in the class but is set during construction, so it already
        // exists whenever bind reaches this point.
        currentPlayer?.setupTagList()?.adapter = adapter
    }

    /**
     * Order: reset the views, load the cover, wire the clicks, bind the panel, then pre-download.
     * The download's completion may start playback.
     */
    private fun setupItem(item: Wp3DItemData) {
        initViews()
        loadCover()
        bindClickListeners(item)
        currentPlayer?.bindItem(item)
        preDownload(item)
    }

    private fun preDownload(item: Wp3DItemData) {
        Logger.logDebug("Wp3DPlayer", "preDownloadWp3DData：${item.id}-${item.name} position: $position")
        // Waves are not pre-downloaded; their asset is fetched when the set-wallpaper button is
        // clicked.
        if (item.isWpParallax3D() || item.isWpUnity3DScene()) {
            downloadAsset(item) { itemData, filePath ->
                onWallpaperReady(itemData, filePath)
            }
        }
    }

    /**
     * Returns without effect when there is no item or no loader. Author and tags are always
     * updated. The item is replaced and set up only while the view model is still loading, which
     * is the deferred half of bind.
     */
    private fun loadDetailInfo() {
        val data = baseData ?: return
        val currentItem = detailListVM.loader ?: return

        currentItem.fetchWp3DData(data as Wp3DItemData) { detailData ->
            val item = detailData as Wp3DItemData
            currentPlayer?.bindAuthor(item.author)
            updateTags(item)

            if (detailListVM.isLoading()) {
                baseData = detailData
                setupItem(item)
            }
        }
    }

    private fun loadCover() {
        val data = baseData ?: return
        val item = data as Wp3DItemData
        // Loads the preview image center-cropped into the small cover with a fade. initViews has
        // already set the default placeholder there.
        ImageLoader.loadWithFade(item.previewImg, binding.ivCoverSmall, ScaleType.CENTER_CROP)
    }

    /**
     * setOnClickListener replaces any earlier listener, so binding again does not stack handlers.
     */
    private fun bindClickListeners(item: Wp3DItemData) {
        binding.layoutBottom.tvSettingWallpaper.setOnClickListener {
            onSetWallpaperClick()
        }
        if (item.isWpUnity3DScene()) {
            // Touches on a Unity scene go to the engine and are consumed, because the listener
            // returns true.
            binding.playTextureView.setOnTouchListener { _, event ->
                UnityWallpaperController.injectTouchEvent(event)
                true
            }
        }
    }

    private fun updateTags(item: Wp3DItemData) {
        // A null or empty tag list leaves the tags already shown in place.
        if (!item.tags.isNullOrEmpty()) {
            adapter.setTags(item.tags!!)
        }
    }

    private fun setWp3DData(item: Wp3DItemData) {
        binding.layoutBottom.ivVipTag.visibility = if (item.ptype == 1) View.VISIBLE else View.GONE
        bindClickListeners(item)
    }

    /**
     * The ad is preloaded before the checks, so it may be ready once setting succeeds. Event 1302
     * is reported whether or not checkWp3D passes.
     */
    private fun onSetWallpaperClick() {
        preloadAd()
        MainScope().launch {
            val data = baseData ?: return@launch
            val item = data as Wp3DItemData
            val canSet = Wp3DSettingPresenter().checkWp3D(item, hostActivity)
            SceneMetaBuilder.reportItemEvent(item, 1302)
            if (!canSet) {
                return@launch
            }
            val isWave = item.isWpUnity3DWave()
            val isScene = item.isWpUnity3DScene()
            if (!isWave) {
                // A non-wave item whose download has not succeeded only shows the downloading
                // toast.
                if (!ready) {
                    ToastUtils.show(R.string.downloading)
                    return@launch
                }
                WallpaperRecordManager.saveRecord(item.id)
                if (isScene) {
                    // Prefers the param with resolved paths from playback, then the downloaded
                    // param, then the item's own param, then an empty default.
                    val param = unity3DParam ?: downloadedUnityParam
                            ?: (item.getWpParamObject(WpUnity3DParam::class.java) ?: WpUnity3DParam())
                    JsonUtils.toJson(param)?.let {
                        SetUnity3DWpActivity.startActivity(hostActivity, param.sceneName, it) { success ->
                            if (success) {
                                showSettingSuccess()
                                SceneMetaBuilder.reportItemEvent(item, 1305)
                            }
                        }
                    }
                } else {
                    SetParallaxWpActivity.startActivity(hostActivity, SceneMetaBuilder.buildSceneMeta(item)) { success ->
                        if (success) {
                            showSettingSuccess()
                            SceneMetaBuilder.reportItemEvent(item, 1305)
                        }
                    }
                }
            } else {
                WallpaperRecordManager.saveRecord(item.id)
                // Unity waves are downloaded first, then set from the unpacked folder
                downloadAsset(item) { itemData, filePath ->
                    val param = itemData.getWpParamObject(WpUnity3DParam::class.java) ?: WpUnity3DParam()
                    // With filePath "/d/w" and sceneName "s", the scene becomes "/d/w/s" and
                    // rootPath becomes "/d/w/".
                    param.scene = "${filePath}${File.separator}${param.sceneName}"
                    param.rootPath = filePath + "${File.separator}"
                    // The download progress panel is hidden before the setting screen opens.
                    hideProgress()
                    JsonUtils.toJson(param)?.let {
                        SetUnity3DWpActivity.startActivity(hostActivity, param.sceneName, it) { success ->
                            if (success) {
                                showSettingSuccess()
                                SceneMetaBuilder.reportItemEvent(item, 1305)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The right menu and bottom bar are visible only in PREVIEW_NORMAL. The early return treats
     * the right menu's visibility as the state of both views, so a repeated mode does nothing.
     * Animation runs only when called from the observer and adapterPosition equals the view
     * model's position. Example: page 3, current 3, fullscreen: both hide with right_out and
     * bottom_out.
     */
    private fun setControls(controls: Boolean) {
        val isNormal = detailListVM.uiMode.value == PreviewUIMode.PREVIEW_NORMAL
        val needAnimate = (adapterPosition == detailListVM.position.value && !controls)
        val newVisibility = if (isNormal) View.VISIBLE else View.GONE
        if (newVisibility == binding.rightMenu.visibility) {
            return
        }
        binding.rightMenu.visibility = newVisibility
        binding.layoutBottom.bottomLayout.visibility = newVisibility
        if (needAnimate) {
            var anim = AnimationUtils.loadAnimation(hostActivity, if (isNormal)
                R.anim.right_in else R.anim.right_out)
            binding.rightMenu.startAnimation(anim)
            anim = AnimationUtils.loadAnimation(hostActivity, if (isNormal)
                R.anim.bottom_in else R.anim.bottom_out)
            binding.layoutBottom.bottomLayout.startAnimation(anim)
        }
    }

    override fun hideProgress() {
        binding.progressLayout.visibility = View.GONE
    }

    private fun unregisterModeObserver() {
        // Pairs with registerModeObserver through the same observer instance.
        detailListVM.uiMode.removeObserver(modeObserver)
    }

    /**
     * 预加载广告
     */
    private fun preloadAd() {
        // Skipped when the main-page interstitial rule is off.
        MainScope().launch {
            if (!AdRuleManager.instance.enableMainPageInterstitialAd(hostActivity)) {
                return@launch
            }
            interstitialAdHelper.preloadAd(hostActivity, 1)
        }
    }

    private fun showAd() {
        MainScope().launch {
            if (!AdRuleManager.instance.enableMainPageInterstitialAd(hostActivity)) {
                return@launch
            }
            // Random request id from 0 to 9999.
            val requestId = SecureRandom().nextInt(10000)
            interstitialAdHelper.loadAd(requestId, hostActivity, object : NoOpAdLoadListener() {
                override fun onLoaded(adResults: List<AdResult<*>>) {
                    // Only the first result is shown, and nothing happens when there are no
                    // results or the activity is finishing.
                    val adResult = adResults.getOrNull(0) ?: return
                    if (hostActivity.isFinishing) {
                        return
                    }
                    adResult.bindAd(hostActivity)
                    adResult.showAd(hostActivity)
                }
            })
        }
    }

    private fun showSettingSuccess() {
        ToastUtils.show(R.string.setting_success)
        showAd()
    }

    private fun onWallpaperReady(item: Wp3DItemData, path: String) {
        // Set first so that the ready check in onPlayerStart passes.
        ready = true
        if (item.isWpParallax3D()) {
            // Parallax assets are preloaded from the scene meta built from the item.
            val param = item.getWpParamObject(WpParallax3DParam::class.java) ?: WpParallax3DParam()
            param.rootPath = path
            SceneManager.preloadScene(hostActivity, SceneMetaBuilder.buildSceneMeta(item), null)
        } else if (item.isWpUnity3DScene()) {
            val param = item.getWpParamObject(WpUnity3DParam::class.java) ?: WpUnity3DParam()
            param.scene = "${path}${File.separator}${param.sceneName}"
            param.rootPath = path + "${File.separator}"
            // Same folder layout as the wave branch of onSetWallpaperClick: scene is the folder
            // plus the scene name, and rootPath is the folder with a trailing separator.
            downloadedUnityParam = param
        }
        val extracted = { onPlayerStart(item); hideProgress() }
        val curPosition = position
        val itemPosition = detailListVM.position.value

        // The currently shown item starts playing after a short delay
        if (curPosition == itemPosition) {
            // On the current page, playback starts 500 ms later, and only if the activity is still
            // alive. Elsewhere it runs at once; onPlayerStart then returns because the position
            // differs, so only the progress panel is hidden.
            ThreadUtils.postDelayedAction(500L) {
                if (!hostActivity.isDestroyed && !hostActivity.isFinishing) {
                    extracted.invoke()
                }
            }
        } else {
            extracted.invoke()
        }
    }

    /**
     * 执行下载
     */
    private fun downloadAsset(item: Wp3DItemData, onSuccess: ((item: Wp3DItemData, path: String) -> Unit)?) {
        val asset = item.asset
        if (asset == null || asset.url.isEmpty()) {
            return
        }
        detailListVM.store.downloadWp3DZipResource(asset.url, hostActivity, object : EmptyRemoteDownloadListener() {
            override fun onProgress(filePath: String, progress: Int) {
                // Each progress update is posted through ThreadUtils with zero delay before it
                // touches the views.
                ThreadUtils.postDelayedAction(0L) {
                    updateProgress(progress)
                }
            }

            override fun onSuccess(filePath: String, msg: String?) {
                // Success is dropped when the activity is destroyed or finishing; this is checked
                // before posting, not when the posted action runs.
                if (hostActivity.isDestroyed || hostActivity.isFinishing) {
                    return
                }
                ThreadUtils.postDelayedAction(0L) {
                    onSuccess?.invoke(item, filePath)
                }
            }

            override fun onError(filePath: String, msg: String?) {
                // A failed download only hides the progress panel. onSuccess never runs and ready
                // stays false.
                ThreadUtils.postDelayedAction(0L) {
                    hideProgress()
                }
            }

        })
    }

    /**
     * Tied to hostActivity's lifecycle. LiveData ignores a repeated observe of the same observer
     * with the same owner.
     */
    fun registerModeObserver() {
        detailListVM.uiMode.observe(hostActivity, modeObserver)
    }

    private val adapter = Wp3DTagAdapter()

    /**
     * Reacts only on the page the view model marks current. 1004 fades the cover; 1002 fades it
     * and shows the scene load failure toast. Other codes are ignored.
     */
    private val unityMessageCallback = UnityMessenger.Callback { unityMessage ->
        val pos = position
        if (pos == detailListVM.position.value) {
            when (unityMessage.msg) {
                1004 -> {
                    Logger.logDebug("Wp3DPlayer", "Unity引擎场景加载成功回调 position: $position msgCode: ${unityMessage.msg}")
                    ThreadUtils.postDelayedAction(0L) {
                        onCoverFadeIn()
                    }
                }
                1002 -> {
                    Logger.logDebug("Wp3DPlayer", "Unity引擎场景加载失败回调 position: $position")
                    ThreadUtils.postDelayedAction(0L) {
                        onCoverFadeIn()
                        ToastUtils.show(R.string.unity_scene_load_fail)
                    }
                }
            }
        }
    }

    /**
     * Passed to wp3dPlayerView.init in onPlayerStart. It fades the cover when the parallax engine
     * reports that playback has started.
     */
    private var parallaxCallback = ParallaxWallpaperSceneProtocol {
        ThreadUtils.postDelayedAction(0L) {
            Logger.logDebug("Wp3DPlayer", "引擎开始播放回调 position: $position")
            onCoverFadeIn()
        }
    }

    companion object

}
