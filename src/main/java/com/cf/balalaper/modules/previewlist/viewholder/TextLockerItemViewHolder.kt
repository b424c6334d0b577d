/*
 * Binds one text-locker wallpaper page in the preview list: it wires the page's buttons, builds a
 * PatternLockerController over the text locker view, and keeps checkboxes and app icons in step
 * with the shared PreviewViewModel's LiveData. Pressing "set as locker" resolves an image (the
 * large image URL in full screen, otherwise a download), then either enters draw-locker mode or
 * calls setTextLocker directly. The mutable fields drawLockerMode, lockerPwd and
 * pendingLockerSecret carry that flow across clicks, the secret activity and onRecycle. bindItem
 * must run before onRecycle or any locker click, because it creates lockerViewHolder. Observers
 * are added in onAttach and removed in onDetach.
 */
package com.cf.balalaper.modules.previewlist.viewholder

import android.animation.ObjectAnimator
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.cf.balalaper.binding.WallpaperTextLockerDetailsBinding
import com.cf.balalaper.boost.FlutterPageRouter
import com.cf.balalaper.common.rpc.proxies.AccountManagerProxy
import com.cf.balalaper.common.rpc.proxies.SkinProxy
import com.cf.balalaper.common.ui.alphaview.AlphaLinearLayout
import com.cf.balalaper.common.ui.alphaview.AlphaTextView
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.dlgcontainer.FlutterDialogs
import com.cf.balalaper.modules.locker.LockAppDialog
import com.cf.balalaper.modules.locker.LockerListener
import com.cf.balalaper.modules.locker.LockerManager
import com.cf.balalaper.modules.locker.LockerSecretActivity
import com.cf.balalaper.modules.locker.PatternLockerController
import com.cf.balalaper.modules.previewlist.PreviewLauncher
import com.cf.balalaper.modules.previewlist.PreviewViewModel
import com.cf.balalaper.modules.previewlist.view.PlayTextureView
import com.cf.balalaper.modules.transparentwallpaper.launch.SkinWallpaperSettings
import com.cf.balalaper.utils.ToastUtils
import com.cmcm.cfwallpaper.R
import com.cmcm.shortcut.AppInfo
import com.cmcm.shortcut.AppInfoProvider
import com.github.ihsg.patternlocker.EditorMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TextLockerItemViewHolder(
    private val hostActivity: AppCompatActivity,
    private val binding: WallpaperTextLockerDetailsBinding,
    private val previewViewModel: PreviewViewModel,
    previewType: Int = 0
) : BasePreviewHolder(
    hostActivity,
    binding,
    previewViewModel,
    previewType
) {
    /**
     * Stays null until the coroutine started by initUploadSkinVipState fills it. While it is null,
     * a local-upload click does nothing. first says whether uploading needs VIP, and second is
     * passed on to handleUploadedSkin.
     */
    private var uploadSkinVipState: Pair<Boolean, Int>? = null
    /**
     * Created only in setupLockerView, which runs from bindItem. onRecycle and the mode switches
     * call into it, so reaching them before the first bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var lockerViewHolder: PatternLockerController
    /**
     * Set just before LockerSecretActivity is started and cleared in onRecycle, which then checks
     * whether a secret was actually created.
     */
    private var pendingLockerSecret = false
    /**
     * Holds the last string given to onLockerPasswordEntered: the large image URL in full screen,
     * otherwise what downloadWallpaper's callback delivers. applyLockerSetup passes it to
     * setTextLocker.
     */
    private var lockerPwd: String? = null
    /**
     * When true, the set-as-locker button shakes the tip text instead of starting the locker flow.
     */
    private var drawLockerMode = false

    /**
     * soundOn LiveData drives the locker_home_switch checkbox, not the sound switch. That pairing
     * matches the click handler on locker_home_rl.
     */
    private val soundOnObserver: Observer<Boolean> = Observer { isOn ->
        binding.root.findViewById<CheckBox>(R.id.locker_home_switch).isChecked = isOn
    }

    private val soundObserver: Observer<Boolean> = Observer { isOn ->
        binding.root.findViewById<CheckBox>(R.id.locker_sound_switch).isChecked = isOn
    }

    /**
     * The two switch rows do not flip their checkboxes directly. They write the negated state into
     * the view model, and the observers copy it back, so the checkboxes only update while the
     * holder is attached.
     */
    override fun onItemBound(itemDataAdapter: ListItem<*>) {
        binding.root.findViewById<AlphaLinearLayout>(R.id.locker_course).setOnClickListener {
            previewViewModel.reportAction(itemDataAdapter, 1003)
            openLockGuideVideo()
        }
        binding.root.findViewById<AlphaLinearLayout>(R.id.locker_settings).setOnClickListener {
            previewViewModel.reportAction(itemDataAdapter, 1002)
            openLockerSetting()
        }
        binding.root.findViewById<AlphaTextView>(R.id.locker_set_as_locker).setOnClickListener {
            // Uses a separate report code for the same button in full-screen mode: 1011 there,
            // 1004 otherwise.
            val action = if (isFullScreen) 1011 else 1004
            previewViewModel.reportAction(itemDataAdapter, action)
            onLockButtonClick(itemDataAdapter)
        }
        binding.root.findViewById<FrameLayout>(R.id.locker_home_rl).setOnClickListener {
            val soundCheck = binding.root.findViewById<CheckBox>(R.id.locker_home_switch)
            previewViewModel.getSoundOnLiveData().value = !soundCheck.isChecked
        }
        binding.root.findViewById<FrameLayout>(R.id.locker_sound_rl).setOnClickListener {
            val soundCheck = binding.root.findViewById<CheckBox>(R.id.locker_sound_switch)
            previewViewModel.getSoundLiveData().value = !soundCheck.isChecked
        }
        binding.root.findViewById<TextView>(R.id.locker_add_app).setOnClickListener {
            showLockAppDialog()
        }
        binding.root.findViewById<AlphaLinearLayout>(R.id.locker_local_upload).setOnClickListener {
            previewViewModel.reportAction(itemDataAdapter, 1009)
            onLocalUploadClick()
        }
    }

    /**
     * Runs asynchronously in viewModelScope, so uploadSkinVipState can still be null when the user
     * first taps local upload. It shows the VIP badge only when the config says VIP is required.
     */
    private fun initUploadSkinVipState() {
        previewViewModel.viewModelScope.launch {
            uploadSkinVipState = SkinWallpaperSettings.getLocalSkinCouldCfg()
            if (uploadSkinVipState == null) {
                return@launch
            }
            val requiresVip = uploadSkinVipState!!.first
            binding.root.findViewById<AppCompatImageView>(R.id.locker_vip_ic).visibility =
                if (requiresVip) View.VISIBLE else View.GONE
        }
    }

    private fun onLocalUploadClick(){
        previewViewModel.viewModelScope.launch {
            // The local copy gives a stable non-null value for the rest of the coroutine, even if
            // the field is replaced meanwhile.
            val mUploadSkinVipState = uploadSkinVipState
                ?: return@launch
            val requiresVip = mUploadSkinVipState.first
            val isVip = AccountManagerProxy.isVip()
            // Non-VIP users on a VIP-only config get the VIP dialog instead of the picker. All
            // other users go straight to media selection.
            if (requiresVip && !isVip) {
                FlutterPageRouter.instance.openFlutterDialog(
                    FlutterDialogs.OPEN_VIP,
                    mapOf("from" to 11)
                )
            } else {
                val path = SkinProxy.selectVideoOrCropImages()
                handleUploadedSkin(
                    path,
                    mUploadSkinVipState.second,
                )

            }
        }
    }

    /**
     * Observes with the activity as lifecycle owner. Removing the observers on detach stops a
     * recycled holder from writing into another page's checkboxes.
     */
    override fun onAttach() {
        PreviewLauncher.logDebug("onViewAttachedToWindow")
        observeLiveData()
    }

    override fun onDetach() {
        PreviewLauncher.logDebug("onViewDetachedFromWindow")
        removeObservers()
    }

    override fun onStop() {
        binding.playTextureView.reset()
        binding.ivCoverRoot.visibility = View.VISIBLE
        binding.pbVideo.visibility = View.GONE
    }

    override fun onPause() {
        binding.pbVideo.visibility = View.VISIBLE
    }

    override fun onRelease() {
        binding.pbVideo.visibility = View.VISIBLE
    }

    /**
     * pendingLockerSecret is true only after openLockerSecretActivity. If a secret now exists, the
     * locker is applied; if not, the drawn pattern is cleared and the page returns to text-editing
     * mode.
     */
    override fun onRecycle() {
        super.onRecycle()
        if (pendingLockerSecret) {
            pendingLockerSecret = false
            if (hasLockerPassword()) {
                applyLockerSetup()
            } else {
                lockerViewHolder.resetPattern()
                switchToEditorText()
            }
        }
    }

    private fun openLockGuideVideo() {
        LockerManager.openLockGuideVideo(hostActivity)
    }

    private fun openLockerSetting() {
        LockerManager.openFlutterLockPage(1)
    }

    // Reports an action code for the currently bound item, if any.
    private fun reportItemAction(action: Int) {
        val item = boundItem
        if (item != null) {
            previewViewModel.reportAction(item, action)
        }
    }

    private fun onLockButtonClick(item: ListItem<*>) {
        if (drawLockerMode) {
            shakeLockerText()
            return
        }
        // The empty-app-list toast applies only when soundOn is exactly false; a null value skips
        // the check. The tags list is normally filled by setupLockerView before any click.
        if (previewViewModel.getSoundOnLiveData().value == false) {
            if (previewViewModel.getTagsLiveData().value!!.isEmpty()) {
                ToastUtils.show(R.string.lock_tip9)
                return
            }
        }
        if (isFullScreen) {
            onLockerPasswordEntered(item.largeImageUrl())
        } else {
            previewViewModel.downloadWallpaper(item) { onLockerPasswordEntered(it) }
        }
    }

    /**
     * Moves the tip horizontally between -20 and +20 px. With repeatCount 4 in REVERSE mode that
     * is 5 passes of 100 ms each, 500 ms in total.
     */
    private fun shakeLockerText() {
        val animator =
            ObjectAnimator.ofFloat(binding.textLocker.tipsText, "translationX", -20f, 20f)
        animator.duration = 100
        animator.repeatCount = 4
        animator.repeatMode = ObjectAnimator.REVERSE
        animator.start()
    }

    /**
     * The presence of a stored secret is the only test for a configured locker password.
     */
    private fun hasLockerPassword() = LockerManager.getLockerPwdSecret() != null

    /**
     * Sets the flag before starting the activity so that onRecycle can finish the flow afterwards.
     */
    private fun openLockerSecretActivity() {
        pendingLockerSecret = true
        LockerSecretActivity.start(hostActivity)
        reportItemAction(1006)
    }

    /**
     * Draw mode greys the set-as-locker button and writes false to the visible LiveData. It is
     * entered only from onLockerPasswordEntered while pending is true.
     */
    private fun switchToDrawLocker() {
        reportItemAction(1005)
        setEditorTextMode(false)
        previewViewModel.getVisibleLiveData().value = false
        lockerViewHolder.setEditorMode(EditorMode.DRAW_LOCKER)
        lockerViewHolder.showTip(hostActivity.getString(R.string.locker_tip2))
    }

    private fun switchToEditorText() {
        setEditorTextMode(true)
        previewViewModel.getVisibleLiveData().value = true
        lockerViewHolder.setEditorMode(EditorMode.EDITOR_TEXT)
        lockerViewHolder.showTip(hostActivity.getString(R.string.locker_tip1))
    }

    /**
     * Keeps drawLockerMode and the button background in step: the normal background in editor
     * mode, the grey one in draw mode.
     */
    private fun setEditorTextMode(editor: Boolean) {
        drawLockerMode = !editor
        val bg = if (editor) R.drawable.preview_setting_wallpaper_bg else R.drawable.bg_gray_btn
        binding.root.findViewById<AlphaTextView>(R.id.locker_set_as_locker).setBackgroundResource(bg)
    }

    /**
     * The lambda runs when the view model calls it back. It returns to editor mode and sets
     * pending to false, so later lock presses skip draw mode and apply directly.
     */
    private fun applyLockerSetup() {
        previewViewModel.setTextLocker(
            lockerPwd,
            boundItem,
            isFullScreen
        ) {
            switchToEditorText()
            previewViewModel.getPendingLiveData().value = false
            ToastUtils.show(R.string.set_locker_suc)
            reportItemAction(if (isFullScreen) 1012 else 1008)
        }
    }

    /**
     * The value is stored even when null or empty, but only a non-empty value moves the flow on.
     * If pending is true the user must draw a pattern first; otherwise the locker is applied at
     * once.
     */
    private fun onLockerPasswordEntered(s: String?) {
        lockerPwd = s
        if (!s.isNullOrEmpty()) {
            if (previewViewModel.getPendingLiveData().value == true) {
                switchToDrawLocker()
            } else {
                applyLockerSetup()
            }
        }
    }

    /**
     * Opens the dialog with the current tag list as its input. The 0 argument is passed through
     * unchanged.
     */
    private fun showLockAppDialog() {
        LockAppDialog(hostActivity, object : LockerListener {
            override fun onLoaded(apps: List<AppInfo>) {
                // Replaces the locked app list with the dialog's package names. The icons come
                // from the returned AppInfo objects, with no second lookup.
                previewViewModel.getTagsLiveData().value = apps.map { it.pkgName }
                showAppIcons(apps)
            }
        }, 0, previewViewModel.getTagsLiveData().value).show()
    }

    private fun getLockerIcons(): List<ImageView> {
        return listOf(
            binding.bottomInfo.lockerAppIcon1,
            binding.bottomInfo.lockerAppIcon2,
            binding.bottomInfo.lockerAppIcon3
        )
    }

    /**
     * A given list is shown directly. Otherwise the apps are looked up from the tag LiveData. For
     * example, with 2 apps, icons 0 and 1 are filled, icon 2 is cleared and the "more" label stays
     * hidden; with 3 or more apps the label shows.
     */
    private fun showAppIcons(appList: List<AppInfo>? = null) {
        val showIcons = { apps: List<AppInfo> ->
            val moreText = binding.bottomInfo.lockerMoreApp
            val icons = getLockerIcons()
            moreText.visibility = if (apps.size >= 3) View.VISIBLE else View.GONE
            for (index in 0 until Math.min(icons.size, apps.size)) {
                val imageView = icons[index]
                val appInfo = apps[index]
                imageView.setImageDrawable(appInfo.icon)
            }
            for (index in apps.size until 3) {
                val imageView = icons[index]
                imageView.setImageDrawable(null)
            }
        }
        if (appList != null) {
            showIcons(appList)
        } else {
            val context = hostActivity
            // The package lookup runs on IO. Only found apps are collected, and the loop stops at
            // 3, which is as many as there are icon slots.
            previewViewModel.viewModelScope.launch(Dispatchers.IO) {
                val list = mutableListOf<AppInfo>()
                for (pkg in previewViewModel.getTagsLiveData().value!!) {
                    val appi = AppInfoProvider.HELPER.findAppByPackage(context, pkg)
                    if (appi != null) {
                        list.add(appi)
                    }
                    if (list.size == 3) {
                        break
                    }
                }
                // The image views are touched only on the main thread.
                withContext(Dispatchers.Main) {
                    showIcons(list)
                }
            }
        }
    }

    private fun setupLockerView() {
        val textLocker = binding.textLocker

        // The first callback applies the locker when a secret already exists, otherwise it asks
        // for one. The second callback copies the controller's text into the message LiveData.
        lockerViewHolder = PatternLockerController(
            hostActivity,
            textLocker,
            {
                if (hasLockerPassword()) {
                    applyLockerSetup()
                } else {
                    openLockerSecretActivity()
                }
            },
            { previewViewModel.getMessageLiveData().value = it },
        )
        lockerViewHolder.setupPatternListener()
        switchToEditorText()
        // Defaults from LockerManager fill only unset values, so text, pending state and tags
        // already held by the shared view model survive a rebind.
        if (previewViewModel.getMessageLiveData().value == null) {
            previewViewModel.getMessageLiveData().value = LockerManager.getLockerText()
        }
        if (previewViewModel.getPendingLiveData().value == null) {
            previewViewModel.getPendingLiveData().value = LockerManager.shouldShowLocker()
        }
        // Relies on the message value filled just above, since getValue may return null and !!
        // would throw.
        binding.textLocker.patternLockerView.setLockerText(previewViewModel.getMessageLiveData().value!!)
        if (previewViewModel.getTagsLiveData().value.isNullOrEmpty()) {
            previewViewModel.getTagsLiveData().value = LockerManager.getLockedApps()
        }

        binding.textLocker.tipsText.setBackgroundResource(R.drawable.bg_round17dp_alpha90_black)
    }

    /**
     * setupViews runs first so that lockerViewHolder exists before anything else in the bind uses
     * it. The bind report code is 1001.
     */
    override fun bindItem(itemDataAdapter: ListItem<*>) {
        setupViews()
        setupCommon()
        loadSmallCover(itemDataAdapter)
        bindPendingItem()
        previewViewModel.reportAction(itemDataAdapter, 1001)
    }

    private fun setupViews() {
        setupLockerView()
        rightMenu = binding.root.findViewById(R.id.right_menu)
        bottomInfo = binding.root.findViewById(R.id.bottom_info)
        optionalView = binding.ivBottomBg
        ivCoverSmall = binding.ivCoverSmall
        ivCover = binding.ivCover
    }

    private fun setupCommon() {
        initUploadSkinVipState()
        resetItemLayout()
        binding.videoTouchView.setOnTouchSlideListener(this)
        binding.ivCoverRoot.visibility = View.VISIBLE
        binding.pbVideo.visibility = View.GONE
        // Resource id 0 clears any image left from the previous item.
        binding.ivCoverSmall.setImageResource(0)
        binding.ivCover.setImageResource(0)
        updateMenuVisibility(true)
        showAppIcons()
    }

    private fun observeLiveData() {
        previewViewModel.getUiModeLiveData().observe(hostActivity, modeObserver)
        previewViewModel.getSoundOnLiveData().observe(hostActivity, soundOnObserver)
        previewViewModel.getSoundLiveData().observe(hostActivity, soundObserver)
    }

    private fun removeObservers() {
        previewViewModel.getUiModeLiveData().removeObserver(modeObserver)
        previewViewModel.getSoundOnLiveData().removeObserver(soundOnObserver)
        previewViewModel.getSoundLiveData().removeObserver(soundObserver)
    }

    /**
     * Fixed view type used to tell this holder apart from other preview pages.
     */
    override fun getViewType() = 3

    override fun getPlayTextureView(): PlayTextureView {
        return binding.playTextureView
    }

    /**
     * Hides both the cover and the progress bar, leaving the texture view visible.
     */
    override fun stopPreview() {
        binding.ivCoverRoot.visibility = View.GONE
        binding.pbVideo.visibility = View.GONE
    }
}
