/*
 * Holds the state of a swipeable preview list and runs what happens when the user sets, downloads
 * or applies an item. initialize copies the incoming PreviewParams into the item list, starting
 * index and fetchers. It then inserts ad placeholders, starts watching the account, requests
 * recommendations and registers the page-change listeners; release undoes the registrations. The
 * UI observes the LiveData fields. Actions such as onClickSetting, onClickDownload and the skin,
 * charge, text-lock and call-show setters run the setting checks in viewModelScope, download
 * through downloadWallpaperFile and usually end in showSuccessToast. Ad insertion and removal
 * replace the list and the current index together, so the index keeps following the item on
 * screen.
 */
package com.cf.balalaper.modules.previewlist

import com.cf.balalaper.modules.previewlist.ad.UnlockWpFinishAdHelper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cf.balalaper.boost.FlutterPageRouter
import com.cf.balalaper.common.AppDirs
import com.cf.balalaper.common.rpc.proxies.AccountManagerProxy
import com.cf.balalaper.common.rpc.proxies.CubeManagerProxy
import com.cf.balalaper.common.rpc.proxies.RpcPreviewProxy
import com.cf.balalaper.common.ui.dialog.LoadingProgressDialog
import com.cf.balalaper.common.ui.dialog.SettingGuideDialog
import com.cf.balalaper.common.ui.dialog.ActionCallback
import com.cf.balalaper.common.ui.dialog.SettingSelectDialog
import com.cf.balalaper.common.ui.dialog.OnSettingListener
import com.cf.balalaper.common.ui.dialog.SettingType
import com.cf.balalaper.common.ui.dialog.SoundDialogHelper
import com.cf.balalaper.modules.ad.AdPreLoaderStore
import com.cf.balalaper.modules.ad.ListFeedAdHelper
import com.cf.balalaper.modules.callshow.CallShowRingUtil
import com.cf.balalaper.modules.callshow.CallShowSettings
import com.cf.balalaper.modules.charge.ChargeSettings
import com.cf.balalaper.modules.charge.bean.AnimItemBean
import com.cf.balalaper.modules.common.beans.ContestInfo
import com.cf.balalaper.modules.common.beans.livewp.LiveWallpaper
import com.cf.balalaper.modules.common.beans.staticwp.StaticWallpaper
import com.cf.balalaper.modules.common.list_data_adapter.ItemType
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.dlgcontainer.FlutterDialogs
import com.cf.balalaper.modules.previewguide.GuideHelper
import com.cf.balalaper.modules.locker.LockerManager
import com.cf.balalaper.modules.locker.TextLockerCfg
import com.cf.balalaper.modules.melody.MelodyConfig
import com.cf.balalaper.modules.permission.PermissionHelper
import com.cf.balalaper.modules.previewlist.ad.PreviewListAdUtils
import com.cf.balalaper.modules.previewlist.data.PreviewParams
import com.cf.balalaper.modules.previewlist.data.PreviewSource
import com.cf.balalaper.modules.previewlist.detail.BaseDetailFetcher
import com.cf.balalaper.modules.previewlist.detailfetcher.DefaultPreviewFetcher
import com.cf.balalaper.modules.previewlist.detail.ParamsDetailFetcher
import com.cf.balalaper.modules.previewlist.download.DefaultDownloader
import com.cf.balalaper.modules.previewlist.download.DownloadCallback
import com.cf.balalaper.modules.previewlist.download.UncachedDownloader
import com.cf.balalaper.modules.previewlist.download.BaseDownloader
import com.cf.balalaper.modules.previewlist.listeners.ListenerGroup
import com.cf.balalaper.modules.previewlist.fetchers.PreviewLoadCallback
import com.cf.balalaper.modules.previewlist.fetchers.LoadMoreTrigger
import com.cf.balalaper.modules.previewlist.model.WpSettingSuccessRecord
import com.cf.balalaper.modules.previewlist.recommend.RecommendItem
import com.cf.balalaper.modules.previewlist.recommend.RecommendWpFetchHelper
import com.cf.balalaper.modules.previewlist.recommend.data.RecommendArg
import com.cf.balalaper.modules.previewlist.report.ActionServerReportHelper
import com.cf.balalaper.modules.previewlist.setting_check.contas.SettingCheckStep
import com.cf.balalaper.modules.previewlist.setting_check.factory.StandardCheckListFactory
import com.cf.balalaper.modules.previewlist.setting_check.factory.CheckerFactory
import com.cf.balalaper.modules.report.WallpaperClickReport
import com.cf.balalaper.modules.transparentwallpaper.SkinWallpaperService
import com.cf.balalaper.modules.transparentwallpaper.launch.SkinWallpaperCfg
import com.cf.balalaper.modules.transparentwallpaper.launch.SkinWallpaperSettings
import com.cf.balalaper.utils.DeviceInfo
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.utils.FileUtils
import com.cf.balalaper.utils.ItemListUtils
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.utils.Logger
import com.cf.balalaper.utils.ToastUtils
import com.cf.balalaper.common.flutter.FlutterPrefs
import com.cf.kscube.ks_cube_plugin.CubeConfigWrapper
import com.cmcm.cfwallpaper.R
import com.google.gson.Gson
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.io.File
import java.lang.ref.WeakReference

/**
 * Implements AccountManagerProxy.ChangeListener so that a change in login state can strip feed ads
 * from the list through onChanged and refreshItems.
 */
class PreviewViewModel : ViewModel(), AccountManagerProxy.ChangeListener {
    private var params: PreviewParams = PreviewParams()
    /**
     * Only initialize assigns this; page moves update currentIndexLiveData instead. Later readers
     * of this field (requestRecommend, onRecommendListBack and the initial report) therefore see
     * the starting index, not the page now on screen.
     */
    internal var currentIndex: Int = 0
    private var currentIndexLiveData = MutableLiveData<Int>(0)
    /**
     * Filled from params.list in initialize and published as itemsLiveData's first value. Later
     * updates put new lists into the LiveData, and insertAd still reads this initial list.
     */
    private var itemList: MutableList<ListItem<*>> = mutableListOf()
    private var itemsLiveData = MutableLiveData<List<ListItem<*>>>(emptyList())
    /**
     * Cached login state that onChanged compares against, so only a real flip of the state
     * triggers any work.
     */
    private var loggedIn: Boolean = false
    private var previewSource: PreviewSource? = null

    val melodyRepository: MelodyConfig = MelodyConfig()

    internal var destroyed: Boolean = false

    //广告
    private val adRepository: ListFeedAdHelper = run {
        // The config for this placement must already be in AdPreLoaderStore; otherwise the !!
        // throws while the ViewModel is being constructed.
        val adControl = AdPreLoaderStore.instance.getConfig("10401")!!
        ListFeedAdHelper(adControl, 2)
    }

    /**
     * The helper reads items through getItem and returns fetched recommendations to
     * insertRecommendItems. It also receives page changes once registerListeners adds it to
     * dataCollector.
     */
    private val recommendRepository: RecommendWpFetchHelper = RecommendWpFetchHelper(
        { getItem(it) },
        { index, items ->
            insertRecommendItems(index, items)
        },
    )

    /**
     * Fans moveItem's page changes out to the listeners added by registerListeners, and is
     * released in release.
     */
    private val dataCollector = ListenerGroup()
    /**
     * Held weakly so the ViewModel does not keep a finished activity alive. Every UI step reads it
     * and stops when the activity is gone.
     */
    internal var activityRef: WeakReference<AppCompatActivity>? = null
    private var uiModeLiveData = MutableLiveData<PreviewUIMode>(PreviewUIMode.PREVIEW_NORMAL)
    /**
     * Comes from params. When it is null, refreshList and loadMoreList do nothing and isListReady
     * returns false.
     */
    private var loadMoreTrigger: LoadMoreTrigger? = null
    /**
     * Holds hasMore from the last successful refresh or load; a failed load sets it to false.
     */
    private var listReady: Boolean = true
    internal var loadingDialog: LoadingProgressDialog? = null
    /**
     * onClickDownload preloads an ad here, and handleDisplaySuccess shows it after a successful
     * set or download.
     */
    internal val downloadChecker = UnlockWpFinishAdHelper()
    /**
     * Filled asynchronously by initEnableRecharge and stays false until that call returns.
     * GuideHelper receives it.
     */
    var enableRecharge: Boolean = false
    private val actionReporter = ActionServerReportHelper()

    /**
     * Skin alpha in percent; applySkin divides it by 100, so the default 40 becomes 0.4.
     */
    private var skinAlphaLiveData = MutableLiveData<Int>(40)
    private var lockLiveData = MutableLiveData<Boolean>(true)
    private var deskLiveData = MutableLiveData<Boolean>(true)
    private var wechatLiveData = MutableLiveData<Boolean>(true)
    private var livePlayingLiveData = MutableLiveData<Boolean>(false)
    private var soundOnLiveData = MutableLiveData<Boolean>(false)
    private var soundLiveData = MutableLiveData<Boolean>(false)
    private val visibleLiveData = MutableLiveData<Boolean>(true)
    private var tagsLiveData = MutableLiveData<List<String>>(listOf())
    private var messageLiveData = MutableLiveData<String?>(null)
    private var pendingLiveData = MutableLiveData<Boolean?>(null)
    private var readyLiveData = MutableLiveData<Boolean>(true)
    private var autoSetLiveData = MutableLiveData<Boolean>(true)
    private var checkedLiveData = MutableLiveData<Boolean>(true)
    private var selectedLiveData = MutableLiveData<Boolean>(true)
    private var animItemLiveData = MutableLiveData(ChargeSettings.getChargeAnim())
    private var sceneLiveData = MutableLiveData(WallpaperScene.WALLPAPER)

    /**
     * 移除的位置
     */
    private var removedIndexLiveData = MutableLiveData<Int>(-1)

    /**
     * initialize replaces this with a ParamsDetailFetcher; the default only serves calls made
     * before that.
     */
    private var detailRepository: BaseDetailFetcher = DefaultPreviewFetcher()

    fun getAdRepository(): ListFeedAdHelper {
        return adRepository
    }

    fun getPreviewSource(): PreviewSource? {
        return previewSource
    }

    fun getUiModeLiveData(): MutableLiveData<PreviewUIMode> {
        return uiModeLiveData
    }

    fun getItemsLiveData(): MutableLiveData<List<ListItem<*>>> {
        return itemsLiveData
    }

    fun getCurrentIndexLiveData(): MutableLiveData<Int> {
        return currentIndexLiveData
    }

    fun getActionReporter(): ActionServerReportHelper {
        return actionReporter
    }

    /**
     * Called once from initialize. Both listeners then receive onPageChanged from moveItem until
     * release clears the group.
     */
    private fun registerListeners() {
        dataCollector.addListener(recommendRepository)
        dataCollector.addListener(getActionReporter())
    }

    /**
     * 移除一个元素，并且通知
     */
    fun removeItem(index: Int) {
        // A negative index is ignored. The item is removed in place only when the published list
        // is mutable. The removed index is then posted for observers, and itemsLiveData itself is
        // not reassigned.
        if (index < 0) return
        val fetchItems = itemsLiveData.value ?: return
        if (fetchItems is MutableList<*>) {
            fetchItems.removeAt(index)
            removedIndexLiveData.value = index
        }
    }

    /**
     * 用文件设置桌面壁纸
     */
    fun setSoundSwitch(filePath: String, itemAdapter: ListItem<*>) {
        // Picks the live or static path by item kind and always passes SETTING_DESK. Both paths
        // end in showSuccessToast with isDownload false.
        if (itemAdapter.isLive()) {
            applyLiveWallpaper(SettingType.SETTING_DESK, filePath, itemAdapter)
        } else {
            applyStaticWallpaper(SettingType.SETTING_DESK, filePath, itemAdapter)
        }
    }

    private fun initEnableRecharge() {
        // viewModelScope is cancelled when the ViewModel clears, so a late answer is dropped and
        // enableRecharge stays false.
        viewModelScope.launch {
            val enable = CubeManagerProxy.enableRecharge()
            enableRecharge = enable
        }
    }

    private fun initAccountObserver() {
        // release removes this registration. The initial state is read in GlobalScope, outside
        // viewModelScope, so that read is not cancelled with the ViewModel.
        AccountManagerProxy.addListener(this)
        GlobalScope.launch {
            loggedIn = AccountManagerProxy.isLogin()
        }
    }

    fun dismissLoadingDialog() {
        // Does nothing when the activity is gone or destroyed, or when no dialog is showing.
        val activity = activityRef?.get() ?: return
        if (activity.isDestroyed) return
        val dialog = loadingDialog
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }

    fun hasLoadMoreTrigger(): Boolean {
        return loadMoreTrigger != null
    }

    /**
     * 当前机型是否支持设置锁屏，按云端配置的厂商与型号匹配
     */
    internal fun isLockerSettingSupported(): Boolean {
        // Reads a cloud JSON map from brand to model patterns. The built-in string is the fallback
        // passed to getCloudValue.
        val json: String = CubeConfigWrapper.getCloudValue(
            "section_setting_suit",
            "key_setting_locker",
            "{\"huawei\": [\"*\"], \t\"honor\": [\"*\"], \"vivo\": [\"vivo nex a\", \"vivo x6s a\", \"v2121a\", \"v1901a\", \"v1950a\", \"v1831a\"] }"
        )
        // A value that does not parse into a map gives false.
        val lockerMap = with(JsonUtils) { json.parseMap() } ?: return false
        // Brand and model are lowercased before lookup, so map keys and patterns only match when
        // written in lowercase.
        val manufacturer = DeviceInfo.brand.lowercase()
        val model = DeviceInfo.model.lowercase()
        val phones = lockerMap[manufacturer] ?: return false
        @Suppress("UNCHECKED_CAST")
        for (phone in phones as List<String>) {
            // A "*" entry accepts every model of the brand. Otherwise the pattern must contain the
            // model as a substring: pattern "vivo nex a" matches model "nex a" and model "vivo nex
            // a".
            if ("*" == phone || phone.contains(model)) {
                return true
            }
        }
        return false
    }

    fun isListReady(): Boolean {
        // True only when a trigger exists and the last load reported more data.
        return loadMoreTrigger != null && listReady
    }

    /**
     * updateScene maps these extraFrom codes to scenes: 2 skin, 3 text lock, 4 charge animation, 5
     * call show, 6 melody. Code 1 and any other value keep WALLPAPER.
     */
    fun isSkinFrom(): Boolean {
        return params.extraFrom == 2
    }

    fun isTextLockFrom(): Boolean {
        return params.extraFrom == 3
    }

    fun isChargeAnimFrom(): Boolean {
        return params.extraFrom == 4
    }

    fun isCallShowFrom(): Boolean {
        return params.extraFrom == 5
    }

    fun isMelodyFrom(): Boolean {
        return params.extraFrom == 6
    }

    fun isWallpaperFrom(): Boolean {
        return params.extraFrom == 1
    }

    private fun updateScene() {
        // The checks run in order and the first match wins; for example extraFrom 4 gives
        // CHARGE_ANIM.
        var scene = WallpaperScene.WALLPAPER
        if (isSkinFrom()) {
            scene = WallpaperScene.SKIN
        } else if (isTextLockFrom()) {
            scene = WallpaperScene.TEXT_LOCK
        } else if (isChargeAnimFrom()) {
            scene = WallpaperScene.CHARGE_ANIM
        } else if (isCallShowFrom()) {
            scene = WallpaperScene.CALL_SHOW
        } else if (isMelodyFrom()) {
            scene = WallpaperScene.MELODY
        }
        setWallpaperScene(scene)
    }

    fun getSkinUrl(): String {
        // Any value other than true, including null, selects the second image.
        return if (wechatLiveData.value == true) {
            "https://cdn.example/mobile/res/skin/wechatskin.png"
        } else {
            "https://cdn.example/mobile/res/skin/qqskin.png"
        }
    }

    fun showTextLockDialog() {
        val activity = activityRef?.get() ?: return
        // The scene switches to TEXT_LOCK only when the dialog's onAction callback fires.
        SettingGuideDialog(activity, object : ActionCallback {
            override fun onAction() {
                setWallpaperScene(WallpaperScene.TEXT_LOCK)
            }
        }).show()
    }

    fun getSkinAlphaLiveData(): MutableLiveData<Int> {
        return skinAlphaLiveData
    }

    fun getLockLiveData(): MutableLiveData<Boolean> {
        return lockLiveData
    }

    fun getDeskLiveData(): MutableLiveData<Boolean> {
        return deskLiveData
    }

    fun getWechatLiveData(): MutableLiveData<Boolean> {
        return wechatLiveData
    }

    fun getLivePlayingLiveData(): MutableLiveData<Boolean> {
        return livePlayingLiveData
    }

    fun getSoundOnLiveData(): MutableLiveData<Boolean> {
        return soundOnLiveData
    }

    fun getSoundLiveData(): MutableLiveData<Boolean> {
        return soundLiveData
    }

    fun getVisibleLiveData(): MutableLiveData<Boolean> {
        return visibleLiveData
    }

    fun getTagsLiveData(): MutableLiveData<List<String>> {
        return tagsLiveData
    }

    fun getMessageLiveData(): MutableLiveData<String?> {
        return messageLiveData
    }

    fun getPendingLiveData(): MutableLiveData<Boolean?> {
        return pendingLiveData
    }

    fun getReadyLiveData(): MutableLiveData<Boolean> {
        return readyLiveData
    }

    fun getAutoSetLiveData(): MutableLiveData<Boolean> {
        return autoSetLiveData
    }

    fun getCheckedLiveData(): MutableLiveData<Boolean> {
        return checkedLiveData
    }

    fun getSelectedLiveData(): MutableLiveData<Boolean> {
        return selectedLiveData
    }

    fun getAnimItemLiveData(): MutableLiveData<AnimItemBean> {
        return animItemLiveData
    }

    fun getSceneLiveData(): MutableLiveData<WallpaperScene> {
        return sceneLiveData
    }

    fun getRemovedIndexLiveData(): MutableLiveData<Int> {
        return removedIndexLiveData
    }

    fun getScene(): WallpaperScene {
        // Falls back to WALLPAPER while the scene LiveData holds null.
        return sceneLiveData.value ?: WallpaperScene.WALLPAPER
    }

    fun getCurrentItem(): ListItem<*>? {
        // Returns null for a missing or empty list. The index is not range-checked as it is in
        // getItem, so it must lie inside the list.
        val items = itemsLiveData.value
        if (items == null || items.isEmpty()) return null
        return items.get(currentIndexLiveData.value!!)
    }

    /**
     * 释放资源
     */
    fun release() {
        // Sets destroyed, which the checks, the sound pick and the loading dialog test so that
        // pending flows stop. It also removes the registrations made by initAccountObserver and
        // registerListeners.
        destroyed = true
        AccountManagerProxy.removeListener(this)
        dataCollector.release()
    }

    /**
     * 设置来电秀
     */
    fun setCallShowWithFile(
        activity: AppCompatActivity,
        filePath: String,
        itemAdapter: ListItem<*>,
        isLive: Boolean,
        finish: () -> Unit
    ) {
        // After the permission step: enable call show with this file, start its service, set the ringtone if asked, finish.
        CallShowSettings.checkCallShowPermission({}, ShowCallShowAction(filePath, itemAdapter, activity, this, finish))
    }

    /**
     * 设置铃声
     */
    internal fun setCallShowRingtone(activity: AppCompatActivity, filePath: String, ringName: String?) {
        // Returns early when the source file does not exist.
        if (!FileUtils.isFile(filePath)) {
            Logger.logDebug("CallShow", "提取的铃声文件为空")
            return
        }
        // Without ringName, the name is the file name up to its first dot; "clip.v2.mp4" gives
        // "clip".
        val fileName: String = ringName ?: File(filePath).name.split(".")[0]
        val destination = AppDirs.extractDir + File.separator + fileName + ".mp3"
        // Extraction runs only when no mp3 with that name is already in the extract directory, so
        // a repeated set reuses the earlier file.
        if (!FileUtils.isFile(destination)) {
            AudioExtractor().extract(filePath, "", destination)
        }
        CallShowRingUtil.setCallRing(activity.applicationContext, destination)
    }

    fun setUiMode(uiMode: PreviewUIMode) {
        uiModeLiveData.value = uiMode
    }

    fun setWallpaperScene(scene: WallpaperScene) {
        // Keeps the LiveData and the preview source's scene in step; the source is skipped when
        // null.
        sceneLiveData.value = scene
        previewSource?.wpScene = scene
    }

    /**
     * 请求新的列表数据
     */
    private fun fetchListData(listParams: PreviewParams?) {
        // Checks this.params, which initialize has already set to the same object, so the list
        // fetch runs only when the original list may change.
        if (!params.isNeedChangeOriList) {
            return
        }
        val listData = listParams?.listDataFetcher ?: return
        viewModelScope.launch {
            listData.fetch()
        }
    }

    /**
     * Order matters. The params, index and item list must be in place before insertAd and
     * requestRecommend read them. insertAd launches a coroutine, so its placeholder list is
     * published after initialize returns.
     */
    fun initialize(params: PreviewParams, activity: AppCompatActivity) {
        this.params = params
        updateScene()

        this.currentIndex = params.initIndex
        this.currentIndexLiveData.value = currentIndex
        this.previewSource = params.previewSource
        detailRepository = ParamsDetailFetcher(params.fetcher)
        this.loadMoreTrigger = params.loadMoreTrigger

        this.activityRef = WeakReference(activity)
        // The ViewModel holds its own copy of params.list; a null or empty list gives an empty
        // preview.
        this.itemList.clear()
        if (!params.list.isNullOrEmpty()) {
            itemList.addAll(params.list!!)
        }
        itemsLiveData.value = itemList
        fetchListData(params)
        initEnableRecharge()

        //插入广告
        insertAd()

        //初始化账号相关
        initAccountObserver()

        requestRecommend()

        //设置监听器
        registerListeners()

        // Reports the starting item, which is null when initIndex is out of range.
        actionReporter.onPreviewSourceSet(previewSource, getItem(currentIndex))
    }

    /**
     * 监听账号变化
     */
    override fun onChanged(value: Any?) {
        // Runs in a new MainScope that is not tied to the ViewModel. Only a switch to logged in
        // calls refreshItems to strip feed ads; logging out leaves the list unchanged.
        MainScope().launch {
            val isLogin = AccountManagerProxy.isLogin()
            if (isLogin == loggedIn) return@launch

            loggedIn = isLogin
            if (loggedIn) {
                refreshItems()
            }
        }
    }

    /**
     * 切换页面
     */
    fun moveItem(oldIndex: Int, newIndex: Int) {
        // Listeners receive both indices and both items (null when out of range) before the new
        // index is published. The currentIndex field is not updated.
        dataCollector.onPageChanged(
            oldIndex, newIndex,
            getItem(oldIndex), getItem(newIndex)
        )
        currentIndexLiveData.value = newIndex
    }

    /**
     * 展示充值或预览引导
     */
    fun showRechargeOrPreviewDialog(
        index: Int,
        onClickRechargeCb: () -> Unit,
        onClickPcPreViewCb: () -> Unit,
        onScrollCb: () -> Unit,
        onClickCb: () -> Unit,
        onShowingDialog: () -> Unit
    ) {
        val currentActivity = activityRef?.get() ?: return
        if (currentActivity.isDestroyed) return
        // curBuy is true when priceType is 0. hasNext needs at least one item after index: with
        // size 5, index 3 gives true and index 4 gives false.
        val curBuy = getItem(index)?.priceType() == 0
        val hasNext = (getItemsLiveData().value?.size ?: 0) > index + 1

        GuideHelper.show(
            hasNext,
            curBuy,
            enableRecharge,
            currentActivity,
            onClickRechargeCb,
            onClickPcPreViewCb,
            onScrollCb, onClickCb,
            onShowingDialog
        )
    }

    /**
     * 请求数据
     */
    fun fetchDetail(index: Int, finish: (Boolean) -> Unit) {
        // finish gets false for a missing item or a null detail.
        viewModelScope.launch {
            val item = getItem(index)
            finish(item != null && detailRepository.fetchDetail(item) != null)
        }
    }

    /**
     * 显示加载进度框
     */
    internal fun showLoadingDialog() {
        // Creates one dialog lazily and reuses it afterwards. Does nothing after release or when
        // there is no activity.
        if (destroyed) return
        val activity = activityRef?.get() ?: return
        if (loadingDialog == null) {
            loadingDialog = LoadingProgressDialog(activity)
        }
        val dialog = loadingDialog
        if (dialog != null && !dialog.isShowing) {
            dialog.show()
        }
    }

    fun getItem(index: Int): ListItem<*>? {
        val fetchItems = itemsLiveData.value ?: return null
        // An out-of-range index returns null instead of throwing.
        return if (index < fetchItems.size && index >= 0) fetchItems.get(index) else null
    }

    /**
     * 点击设置
     */
    fun onClickSetting(itemAdapter: ListItem<*>) {
        // The click is reported before any check, so it counts even when a check later fails. The
        // setting lambda runs in a fresh MainScope, and only after verifyDownloadBefore returns
        // true and the activity is still available.
        reportAction(itemAdapter, 5)
        actionReporter.onSetWallpaperClicked(itemAdapter)
        viewModelScope.launch {
            if (!verifyDownloadBefore(itemAdapter)) return@launch
            val activity = activityRef?.get() ?: return@launch
            MainScope().launch {
                // Pick, download, then set through the RPC (OnClickSettingLambda)
                OnClickSettingLambda(this@PreviewViewModel, activity, itemAdapter)()
            }
        }
    }

    fun reportAction(itemAdapter: ListItem<*>, action: Int, extra: String? = "", value: Int? = 0) {
        WallpaperClickReport.reportItemClick(itemAdapter, previewSource, action, extra, value)
    }

    fun reportDuration(itemAdapter: ListItem<*>, duration: Long) {
        actionReporter.onPreviewItemShow(itemAdapter, duration)
    }

    fun reportItemShown(it: ListItem<*>) {
        actionReporter.markShown(it)
    }

    /**
     * 按设置类型上报
     */
    internal fun reportSettingType(type: SettingType, item: ListItem<*>, extra: String?) {
        // Types other than desk, locker and download report nothing.
        when (type) {
            SettingType.SETTING_DESK -> reportAction(item, 6, extra)
            SettingType.SETTING_LOCKER -> reportAction(item, 7, extra)
            SettingType.SETTING_DOWNLOAD -> reportAction(item, 8, extra)
            else -> {}
        }
    }

    /** Runs the live or static setting flow for a downloaded file in viewModelScope. */
    internal fun launchSettingCoroutine(type: SettingType, filePath: String, item: ListItem<*>) {
        // Each setting lambda receives this coroutine's scope as its argument.
        viewModelScope.launch {
            if (item.isLive()) HandleSettingLiveWpLambda(type, this@PreviewViewModel, item, filePath)(this)
            else HandleSettingStaticWpLambda(type, filePath, item, this@PreviewViewModel)(this)
        }
    }

    /**
     * Only the success toast flow runs here. It picks the download wording when the type is
     * SETTING_DOWNLOAD.
     */
    private fun applyLiveWallpaper(type: SettingType, filePath: String, item: ListItem<*>) {
        MainScope().launch {
            showSuccessToast(type == SettingType.SETTING_DOWNLOAD, item)
        }
    }

    private fun applyStaticWallpaper(type: SettingType, filePath: String, item: ListItem<*>) {
        MainScope().launch {
            showSuccessToast(type == SettingType.SETTING_DOWNLOAD, item)
        }
    }

    /**
     * 获取详情数据
     */
    fun getDetailData(oriItemDataAdapter: ListItem<*>, finish: (ListItem<*>?) -> Unit) {
        viewModelScope.launch {
            // A watch is recorded only when a detail came back. finish receives null on failure.
            val detail = detailRepository.fetchDetail(oriItemDataAdapter)
            if (detail != null) {
                RpcPreviewProxy.recordRecommendWpWatch(detail.id(), detail.wallpaperType())
            }
            finish(detail)
        }
    }

    fun fetchCurrentDetail(finish: (ListItem<*>?) -> Unit) {
        val items = itemsLiveData.value
        // A null list gives finish(null). The current index is used without a range check.
        val item = items?.get(currentIndexLiveData.value!!)
        if (item == null) {
            finish(null)
            return
        }
        getDetailData(item) { finish(it) }
    }

    fun verifySetting(itemAdapter: ListItem<*>, checkLast: Boolean, finish: (Boolean) -> Unit) {
        viewModelScope.launch {
            // The last check runs only when the first check list passed and checkLast is set.
            var passed = verifyDownloadBefore(itemAdapter)
            if (passed && checkLast) {
                passed = verifyDownloadLast(itemAdapter)
            }
            finish(passed)
        }
    }

    fun pickSound(itemAdapter: ListItem<*>, finish: (Boolean) -> Unit) {
        viewModelScope.launch {
            finish(waitPickSound(itemAdapter))
        }
    }

    fun findItemIndex(itemAdapter: ListItem<*>, finish: (Int) -> Unit) {
        viewModelScope.launch {
            // Gives -1 when the list is null or the item is absent; indexOf matches items by
            // equals.
            finish(getItemsLiveData().value?.indexOf(itemAdapter) ?: -1)
        }
    }

    fun reportPreview(itemAdapter: ListItem<*>) {
        viewModelScope.launch {
            RpcPreviewProxy.recordRecommendWpWatch(itemAdapter.id(), itemAdapter.wallpaperType())
        }
    }

    fun fetchContestInfo(itemAdapter: ListItem<*>, finish: (ContestInfo?) -> Unit) {
        viewModelScope.launch {
            finish(detailRepository.fetchContestInfo(itemAdapter))
        }
    }

    /**
     * 设置充电动画，fromLocal 时直接使用本地文件
     */
    fun setChargeAnim(itemAdapter: ListItem<*>, fromLocal: Boolean) {
        // With fromLocal, smallImageUrl is used directly as the file path and nothing is
        // downloaded. Otherwise the downloaded path is used, and a failed download never reaches
        // applyChargeAnim.
        if (fromLocal) {
            applyChargeAnim(itemAdapter.isLive(), itemAdapter.smallImageUrl(), itemAdapter, fromLocal)
        } else {
            downloadWallpaper(itemAdapter) {
                applyChargeAnim(itemAdapter.isLive(), it, itemAdapter, fromLocal)
            }
        }
    }

    private fun applyChargeAnim(isLive: Boolean, filePath: String, item: ListItem<*>, fromLocal: Boolean) {
        // The first lambda reports action 1106. The flag only tells whether the permission dialog
        // was shown before (false right after a first-time user's permission step), so both save;
        // animItemLiveData is re-read from ChargeSettings so the UI shows what was actually stored.
        ChargeSettings.checkPermission({ reportAction(item, 1106) }) { _ ->
            ChargeSettings.saveWallpaperConfig(filePath, isLive, item.smallImageUrl())
            animItemLiveData.value = ChargeSettings.getChargeAnim()
        }
    }

    fun setSkinWallpaper(itemAdapter: ListItem<*>) {
        // The skin is applied only from the download success callback; errors lead to no call.
        downloadWallpaper(itemAdapter) {
            applySkin(itemAdapter.isLive(), it, itemAdapter)
        }
    }

    fun setLocalSkin(itemAdapter: ListItem<*>) {
        // Treats smallImageUrl as a local path and stores it under "skin_path" before applying.
        // Passing true makes applySkin report action 911 instead of 907.
        val filePath = itemAdapter.smallImageUrl()
        reportAction(itemAdapter, 5)
        FlutterPrefs.setString("skin_path", filePath)
        applySkin(itemAdapter.isLive(), filePath, itemAdapter, true)
    }

    /**
     * 保存皮肤配置并启动皮肤服务
     */
    private fun applySkin(isLive: Boolean, filePath: String, item: ListItem<*>, fromLocal: Boolean = false) {
        run {
            // The desk toggle writes the QQ config and switch, and the lock toggle writes the WX
            // config and switch. Each config gets alpha percent / 100. The service starts when
            // either switch is on, including a switch turned on by an earlier call.
            val livePlaying = getLivePlayingLiveData().value ?: false
            SkinWallpaperSettings.setSoundOn(livePlaying)
            if (getDeskLiveData().value == true) {
                SkinWallpaperSettings.setQqSwitch(true)
                val alpha = getSkinAlphaLiveData().value!! / 100f
                SkinWallpaperSettings.saveQqCfg(SkinWallpaperCfg(filePath, alpha, isLive, item.smallImageUrl()))
            }
            if (getLockLiveData().value == true) {
                SkinWallpaperSettings.setWxSwitch(true)
                val alpha = getSkinAlphaLiveData().value!! / 100f
                SkinWallpaperSettings.saveWxCfg(SkinWallpaperCfg(filePath, alpha, isLive, item.smallImageUrl()))
            }
            ToastUtils.show(R.string.skin_set_suc)
            if (SkinWallpaperSettings.isWxSwitchOn() || SkinWallpaperSettings.isQqSwitchOn()) {
                SkinWallpaperService.startSkinService(DeviceUtils.getContext())
            }
            reportAction(item, if (fromLocal) 911 else 907)
        }
    }

    /**
     * 设置文字锁屏
     */
    fun setTextLocker(filePath: String?, itemAdapter: ListItem<*>?, isLive: Boolean, finish: () -> Unit) {
        // A null path or item returns without calling finish.
        if (filePath == null) return
        if (itemAdapter == null) return
        LockerManager.checkPermission({ reportAction(itemAdapter, 1007) }) {
            // The sound switch defaults to off when the LiveData is null.
            val sound = getSoundLiveData().value ?: false
            LockerManager.setSoundSwitch(sound)
            LockerManager.saveLockConfig(TextLockerCfg(filePath, itemAdapter.isLive(), itemAdapter.smallImageUrl()))
            // A null value leaves the stored home switch unchanged.
            val soundOn = getSoundOnLiveData().value
            if (soundOn != null) {
                LockerManager.setHomeSwitch(soundOn)
            }
            val tags = getTagsLiveData().value
            // Locked apps and the app switch are written only for a non-empty tag list; an empty
            // list leaves earlier settings in place.
            if (!tags.isNullOrEmpty()) {
                LockerManager.saveLockedApps(tags)
                LockerManager.setAppSwitch(true)
            }
            // A null message keeps the stored locker text.
            val message = getMessageLiveData().value
            if (message != null) {
                LockerManager.saveLockerText(message)
            }
            // The locker config is saved before finish runs, and the skin service starts
            // afterwards.
            finish()
            if (SkinWallpaperSettings.isWxSwitchOn() || SkinWallpaperSettings.isQqSwitchOn()) {
                SkinWallpaperService.startSkinService(DeviceUtils.getContext())
            }
        }
    }

    fun refreshList(finish: (() -> Unit)?) {
        // A successful refresh appends the returned items to the current list. The update is
        // launched, so finish can run before observers see the new items. On failure listReady is
        // left unchanged.
        loadMoreTrigger?.refresh(object : PreviewLoadCallback {
            override fun onLoadFail(code: Int?, msg: String?) {
                finish?.invoke()
            }

            override fun onLoadSuccess(list: List<ListItem<*>>?, hasMore: Boolean) {
                if (list != null) {
                    viewModelScope.launch {
                        val newList = ArrayList(itemsLiveData.value ?: emptyList())
                        newList.addAll(list)
                        itemsLiveData.value = newList
                    }
                }
                listReady = hasMore
                finish?.invoke()
            }
        })
    }

    fun loadMoreList(finish: (() -> Unit)?) {
        // A failure sets listReady to false, so isListReady blocks further loads. A null or empty
        // success returns without calling finish and without changing listReady.
        loadMoreTrigger?.loadMore(object : PreviewLoadCallback {
            override fun onLoadFail(code: Int?, msg: String?) {
                listReady = false
                finish?.invoke()
            }

            override fun onLoadSuccess(list: List<ListItem<*>>?, hasMore: Boolean) {
                if (list.isNullOrEmpty()) {
                    return
                }
                viewModelScope.launch {
                    val newList = ArrayList(itemsLiveData.value ?: emptyList())
                    newList.addAll(list)
                    itemsLiveData.value = newList
                }
                listReady = hasMore
                finish?.invoke()
            }
        })
    }

    /**
     * 点击下载
     */
    fun onClickDownload(itemAdapter: ListItem<*>) {
        // The ad preload runs in its own coroutine alongside the permission and check chain, so an
        // ad may be ready by the time showSuccessToast runs. A denied permission shows a toast and
        // stops, and a failed check stops without a message.
        reportAction(itemAdapter, 8)
        actionReporter.onDownloadClicked(itemAdapter)
        viewModelScope.launch {
            downloadChecker.preloadIfNeed(activityRef?.get())
        }
        viewModelScope.launch {
            if (!requestStoragePermission()) {
                ToastUtils.show(R.string.download_fail_tip)
                return@launch
            }
            if (!verifyDownloadBefore(itemAdapter)) return@launch
            if (!verifyDownloadLast(itemAdapter)) return@launch
            downloadWallpaperFile(itemAdapter, null, object : DownloadCallback {
                override fun onSuccess(filePath: String, message: String?) {
                    showSuccessToast(true, itemAdapter)
                }

                override fun onProgress(filePath: String, progress: Int) {
                }

                override fun onError(filePath: String, errorMessage: String?) {
                }
            })
        }
    }

    /**
     * 下载壁纸文件，完成后回调本地路径
     */
    fun downloadWallpaper(itemAdapter: ListItem<*>, callback: (String) -> Unit) {
        // Reports the same click actions as onClickSetting. Only the first check list runs, not
        // verifyDownloadLast. callback receives the local path on success only.
        reportAction(itemAdapter, 5)
        actionReporter.onSetWallpaperClicked(itemAdapter)
        viewModelScope.launch {
            if (!verifyDownloadBefore(itemAdapter)) return@launch
            MainScope().launch {
                downloadWallpaperFile(itemAdapter, null, object : DownloadCallback {
                    override fun onSuccess(filePath: String, message: String?) {
                        callback(filePath)
                    }

                    override fun onProgress(filePath: String, progress: Int) {
                    }

                    override fun onError(filePath: String, errorMessage: String?) {
                    }
                })
            }
        }
    }

    internal fun showSuccessToast(isDownload: Boolean, item: ListItem<*>) {
        // Records the success count and marks a live item as finished on the server. It then
        // toasts and hands over to the ad and success-dialog step.
        WpSettingSuccessRecord.recordNewCount()
        setSuccessItem(item)
        val tip = if (isDownload) "下载成功  ♪(´∇`*)" else "设置成功  ♪(´∇`*)"
        ToastUtils.show(tip)
        handleDisplaySuccess(isDownload, item)
    }

    /**
     * 满足条件时弹出下载成功对话框
     */
    private fun handleDisplaySuccess(isDownload: Boolean, item: ListItem<*>) {
        MainScope().launch {
            // The dialog opens only when showAdIfExist returns true: no ad was shown, or the ad
            // stayed up longer than 500 ms. "setting" is the inverse of isDownload.
            val allowed = downloadChecker.showAdIfExist(activityRef?.get())
            if (allowed) {
                val data = Gson().toJson(item.item())
                FlutterPageRouter.openFlutterDialog(
                    FlutterDialogs.DOWNLOAD_SUCCESS,
                    hashMapOf(
                        "wallpaperData" to data,
                        "setting" to !isDownload,
                    )
                )
            }
        }
    }

    private fun setSuccessItem(item: ListItem<*>) {
        // Only live wallpapers are reported as finished.
        if (!item.isLive()) return
        viewModelScope.launch {
            RpcPreviewProxy.finishSetLiveWp(item.id())
        }
    }

    /**
     * 请求存储权限
     */
    internal suspend fun requestStoragePermission(): Boolean {
        // Suspends on a Job that either permission callback completes, then returns the recorded
        // result.
        val job = Job()
        var granted = false
        val activity = activityRef?.get()
        if (activity != null) {
            PermissionHelper.requestStoragePermissions(activity, {
                granted = true
                job.complete()
            }, {
                granted = false
                job.complete()
            })
        }
        job.join()
        return granted
    }

    private suspend fun verifyDownloadBefore(item: ListItem<*>): Boolean {
        // Steps run in order. PASSED returns true at once and FAILED returns false; NEXT moves on.
        // Running out of steps returns false, and so does release or losing the activity between
        // steps. For example NEXT then PASSED gives true.
        for (check in StandardCheckListFactory.createCheckList(item)) {
            if (destroyed) return false
            val activity = activityRef?.get() ?: return false
            when (check.check(item, activity, getPreviewSource())) {
                SettingCheckStep.PASSED -> return true
                SettingCheckStep.NEXT -> {}
                SettingCheckStep.FAILED -> return false
            }
        }
        return false
    }

    internal suspend fun verifyDownloadLast(item: ListItem<*>): Boolean {
        // Runs one final checker after the list; only PASSED counts as success.
        if (destroyed) return false
        val activity = activityRef?.get() ?: return false
        val check = CheckerFactory.create(item)
        return check.check(item, activity, getPreviewSource()) == SettingCheckStep.PASSED
    }

    internal fun downloadWallpaperFile(
        item: ListItem<*>,
        url: String? = null,
        callback: DownloadCallback,
        toDownloadDir: Boolean = false
    ) {
        // Without a url, the path comes from the item: the mobile video for a live item, otherwise
        // the 1k static file. A null path returns without calling any callback.
        var path = url
        if (path == null) {
            path = if (item.isLive()) {
                (item.item() as LiveWallpaper).mobile_video
            } else {
                (item.item() as StaticWallpaper).mobile_file_1k
            }
            if (path == null) return
        }
        val downloadDir = if (toDownloadDir) AppDirs.wpDir else null
        // Live items use DefaultDownloader and static items use UncachedDownloader. Each callback
        // event is passed straight through to the caller.
        val downloader: BaseDownloader = if (item.isLive()) {
            DefaultDownloader(downloadDir)
        } else {
            UncachedDownloader(downloadDir)
        }
        downloader.download(path, object : DownloadCallback {
            override fun onSuccess(filePath: String, message: String?) {
                callback.onSuccess(filePath, message)
            }

            override fun onProgress(filePath: String, progress: Int) {
                callback.onProgress(filePath, progress)
            }

            override fun onError(filePath: String, errorMessage: String?) {
                callback.onError(filePath, errorMessage)
            }
        })
    }

    /**
     * 为当前推荐请求推荐数据
     */
    private fun requestRecommend() {
        // Needs permission to change the list, a preview source, and an item at the starting index
        // whose wallpaperType is 3.
        if (!params.isNeedChangeOriList) return
        val source = previewSource ?: return
        val item = getItem(currentIndex) ?: return
        if (item.wallpaperType() != 3) return
        val arg = RecommendArg(item.id(), source.fromCid, source.fromTid, previewSource?.from, "click")
        recommendRepository.handleClickInto(arg, currentIndex)
    }

    /**
     * 插入广告
     */
    private fun insertAd() {
        // Places ads around the initial itemList at the live current index. The new list and the
        // shifted index are published together on the main thread.
        if (!params.isNeedChangeOriList) return
        viewModelScope.launch {
            val pair = PreviewListAdUtils.insertAdWithCtl(itemList, getCurrentIndexLiveData().value!!)
            MainScope().launch {
                itemsLiveData.value = pair.first
                currentIndexLiveData.value = pair.second
            }
        }
    }

    /**
     * 账号变化后重新处理列表中的广告
     */
    private fun refreshItems() {
        // filterFeedAds removes every FEED_AD item. The new index is the position of the nearest
        // wallpaper, searching forward first: [W0, AD, W1] at index 2 becomes [W0, W1] at index 1.
        val items = itemsLiveData.value ?: return
        val pair = PreviewListAdUtils.filterFeedAds(items, currentIndexLiveData.value ?: 0)
        getItemsLiveData().value = pair.first
        getCurrentIndexLiveData().value = pair.second
    }

    internal suspend fun waitPickOperating(activity: AppCompatActivity, item: ListItem<*>): Pair<SettingType, String?> {
        // Suspends until the selection dialog reports a choice; the type and path returned are the
        // ones passed to onSetting.
        val job = Job()
        var settingType = SettingType.SETTING_DESK
        var filePath: String? = null
        SettingSelectDialog(activity, item, object : OnSettingListener {
            override fun onSetting(type: SettingType, path: String?) {
                settingType = type
                filePath = path
                job.complete()
            }
        }).show()
        job.join()
        return Pair(settingType, filePath)
    }

    internal suspend fun waitPickSound(item: ListItem<*>): Boolean {
        val activity = activityRef?.get() ?: return false
        if (destroyed) return false
        val data = item.item()
        // The sound dialog is offered only for a live wallpaper. Every other item returns false
        // without showing anything.
        if (data !is LiveWallpaper) {
            return false
        }
        // Action 408 is reported just before the dialog is shown. The result is the user's choice
        // from the callback.
        val job = Job()
        var soundOn = false
        reportAction(item, 408)
        SoundDialogHelper.showSoundDialog(activity) { open: Boolean ->
            soundOn = open
            job.complete()
        }
        job.join()
        return soundOn
    }

    /**
     * 推荐数据的插入
     */
    private fun insertRecommendItems(index: Int, items: List<ListItem<*>>) {
        // Does nothing when the index is null or the items list is empty; the first new item is
        // taken as the RecommendItem to match cursors against.
        val currentIndex = getCurrentIndexLiveData().value ?: return
        val recommendItem = items.firstOrNull() as RecommendItem? ?: return
        // 插入位置不早于当前位置的下一个
        var safeInsertIndex = if (index <= currentIndex) {
            currentIndex + 1
        } else {
            index
        }
        // Example: with current index 4, index 2 inserts at 5 and index 7 stays at 7. Feed ads are
        // then dropped, and filterFeedAds runs again on the result. Only its list is kept;
        // currentIndexLiveData is left unchanged.
        val processedList = ArrayList(itemsLiveData.value!!)
        processedList.addAll(safeInsertIndex, items)
        val filterList = processedList.filter {
            it.itemType() != ItemType.FEED_AD
        }
        val newList = PreviewListAdUtils.filterFeedAds(filterList, currentIndex).first

        var lastPrefetched: ListItem<*>? = null
        // Scans from the end for the last item that shares the first new item's cursor and flags
        // it as prefetched; at most one item is flagged.
        for (i in newList.indices.reversed()) {
            val item = newList[i]
            if (item is RecommendItem<*> && item.isSameCursorAs(recommendItem)) {
                lastPrefetched = item
                break
            }
        }
        if (lastPrefetched != null && lastPrefetched is RecommendItem<*>) {
            lastPrefetched.prefetched = true
        }
        // The merged list is published in a launched coroutine, after this method returns.
        viewModelScope.launch {
            itemsLiveData.value = newList
        }
    }

    private suspend fun onRecommendListBack(it: List<ListItem<*>>) {

        // Uses the currentIndex field, which still holds the starting index, not the live index.
        val placeMentPair = PreviewListAdUtils.insertAdWithCtl(it, currentIndex)

        MainScope().launch {
            itemsLiveData.value = placeMentPair.first
            currentIndexLiveData.value = placeMentPair.second
        }
    }

    private suspend fun onRefreshSuccess(it: List<ListItem<*>>) {
        // The index is reset to 0 right away. The deduplicated list gets ads placed from position
        // 0 and is published with postValue, so it arrives later than the index.
        currentIndexLiveData.value = 0
        val pair = PreviewListAdUtils.insertAdWithCtl(
            ItemListUtils.distinct(it),
            0
        )
        itemsLiveData.postValue(pair.first)
    }
}
