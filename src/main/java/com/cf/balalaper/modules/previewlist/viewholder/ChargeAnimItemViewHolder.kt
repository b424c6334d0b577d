/*
 * Drives one charge-animation page in the preview list. bindItem prepares the views and reports
 * event 1101. onItemBound wires the click handlers, and onAttach and onDetach add and remove
 * observers on the view model's LiveData and on LiveEventBus. The animation bean and two switch
 * states live in the view model: observers copy them into the views, and clicks write them back.
 * pendingAdapter records which item last opened a dialog or was set, so later bus events are
 * reported against it. animState is filled by a coroutine in initUploadSkinVipState and read by
 * uploadLocalChargeAnim.
 */
package com.cf.balalaper.modules.previewlist.viewholder

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.cf.balalaper.binding.WallpaperChargeDetailsBinding
import com.cf.balalaper.boost.FlutterPageRouter
import com.cf.balalaper.common.imageloader.ImageLoader
import com.cf.balalaper.common.rpc.proxies.AccountManagerProxy
import com.cf.balalaper.common.rpc.proxies.SkinProxy
import com.cf.balalaper.modules.charge.ChargeAnimDialog
import com.cf.balalaper.modules.charge.ChargeDataMgr
import com.cf.balalaper.modules.charge.ChargeSettings
import com.cf.balalaper.modules.charge.LottieAnimUtil
import com.cf.balalaper.modules.charge.bean.AnimItemBean
import com.cf.balalaper.modules.charge.sound.SoundSettingDialog
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.common.overlay.LoadingOverlay
import com.cf.balalaper.modules.dlgcontainer.FlutterDialogs
import com.cf.balalaper.modules.previewlist.PreviewLauncher
import com.cf.balalaper.modules.previewlist.PreviewViewModel
import com.cf.balalaper.modules.previewlist.view.PlayTextureView
import com.cf.balalaper.modules.transparentwallpaper.SkinWallpaperService
import com.cf.balalaper.modules.transparentwallpaper.launch.SkinWallpaperSettings
import com.cf.balalaper.modules.widget.WidgetSuitCourseActivity
import com.cf.balalaper.utils.ToastUtils
import com.cmcm.cfwallpaper.R
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.launch

/**
 * 充电动画详情页 ViewHolder。
 */
class ChargeAnimItemViewHolder(
    private val hostActivity: AppCompatActivity,
    private val binding: WallpaperChargeDetailsBinding,
    private val previewViewModel: PreviewViewModel,
    private val itemPosition: Int = 0,
) : BasePreviewHolder(hostActivity, binding, previewViewModel, itemPosition) {

    /**
     * Result of SkinWallpaperSettings.getLocalSkinCouldCfg(). When first is true and the user is
     * not VIP, local upload is blocked and the VIP icon is shown. Second is passed to
     * handleUploadedSkin. It stays null until the coroutine in initUploadSkinVipState finishes,
     * and uploadLocalChargeAnim does nothing while it is null.
     */
    private var animState: Pair<Boolean, Int>? = null

    /**
     * Set by the dialog and set-as clicks. Sound-change and report events that arrive later are
     * reported against this item, and they are silently dropped while it is still null.
     */
    private var pendingAdapter: ListItem<*>? = null

    /**
     * Copies the auto-set LiveData into the mute switch. Clicking the switch root only flips the
     * LiveData, so the switch changes through this observer.
     */
    private val wallpaperSwitchObserver = Observer<Boolean> { x ->
        binding.bottomInfo.muteCloseTipSoundSwitch.isChecked = x
    }

    /**
     * Copies the ready LiveData into the charge wallpaper switch in the same way as the mute
     * switch.
     */
    private val chargeSwitchObserver = Observer<Boolean> { x ->
        binding.bottomInfo.chargeAnimWpSwitch.isChecked = x
    }

    /**
     * When a sound-change event arrives, shows the latest sound name and reports 1103 for the
     * pending item.
     */
    private val soundChangeObserver = Observer<Boolean> {
        binding.bottomInfo.chargeSoundLatestName.text = ChargeSettings.getLatestSetName()
        pendingAdapter?.let { previewViewModel.reportAction(it, 1103) }
    }

    /**
     * Passes each id posted on the detail report bus to reportAction for the pending item.
     */
    private val detailReportObserver = Observer<Int> { eventId ->
        pendingAdapter?.let { previewViewModel.reportAction(it, eventId) }
    }

    /**
     * The LoadingOverlay is created only on the first read of overlay.
     */
    private val overlayLazy = lazy { LoadingOverlay() }

    private val overlay get() = overlayLazy.value

    /**
     * Runs for each new animation bean and always loads its thumbnail first. For a valid bean, the
     * overlay is shown only when needsReload is true. The preload callback refreshes the Lottie
     * views and hides the overlay only if the activity is still alive; otherwise it resets
     * ChargeDataMgr. An invalid bean hides the animation views.
     */
    private val animBeanObserver = Observer<AnimItemBean> { bean ->
        ImageLoader.loadWithFade(bean.previewImgUrl, binding.bottomInfo.chargeAnimThumb)
        if (bean.isValid) {
            if (ChargeDataMgr.needsReload(bean)) overlay.show(binding.root as ViewGroup)
            ChargeDataMgr.preloadAnim(bean) {
                if (!hostActivity.isDestroyed && !hostActivity.isFinishing) {
                    refreshLottieAnim()
                    overlay.hide()
                } else {
                    ChargeDataMgr.reset()
                }
            }
        } else {
            hideChargeAnim()
        }
    }

    /**
     * bindViews runs first so the base-class view fields are assigned before the later steps.
     */
    override fun bindItem(itemDataAdapter: ListItem<*>) {
        bindViews()
        setupViews()
        loadSmallCover(itemDataAdapter)
        bindPendingItem()
        previewViewModel.reportAction(itemDataAdapter, 1101)
    }

    override fun onItemBound(itemDataAdapter: ListItem<*>) {
        // The thumbnail forwards its click to the animation-set button, so both share one handler
        // and one 1104 report.
        binding.bottomInfo.chargeAnimThumb.setOnClickListener {
            binding.bottomInfo.chargeProgressAnimSet.performClick()
        }

        binding.bottomInfo.chargeProgressAnimSet.setOnClickListener {
            ChargeAnimDialog(hostActivity, previewViewModel).show()
            pendingAdapter = itemDataAdapter
            previewViewModel.reportAction(itemDataAdapter, 1104)
        }

        // The sound name forwards its click to the sound-set button, which opens
        // SoundSettingDialog in mode 1.
        binding.bottomInfo.chargeSoundLatestName.setOnClickListener {
            binding.bottomInfo.chargeSoundSet.performClick()
        }

        binding.bottomInfo.chargeSoundSet.setOnClickListener {
            SoundSettingDialog(hostActivity, 1).show()
            pendingAdapter = itemDataAdapter
            previewViewModel.reportAction(itemDataAdapter, 1102)
        }

        binding.bottomInfo.setAsChargeAnim.setOnClickListener {
            bindData(itemDataAdapter)
            pendingAdapter = itemDataAdapter
            previewViewModel.reportAction(itemDataAdapter, 1105)
        }

        // Flips the ready flag; chargeSwitchObserver then updates the switch.
        binding.bottomInfo.chargeAnimWpSwitchRoot.setOnClickListener {
            previewViewModel.getReadyLiveData().value = !previewViewModel.getReadyLiveData().value!!
        }

        binding.bottomInfo.muteCloseTipSoundSwitchRoot.setOnClickListener {
            previewViewModel.getAutoSetLiveData().value = !previewViewModel.getAutoSetLiveData().value!!
        }

        binding.rightMenu.chargeAnimSettings.setOnClickListener {
            ChargeSettings.logSettingPageOpen(4)
        }

        binding.rightMenu.chargeAnimCourse.setOnClickListener {
            WidgetSuitCourseActivity.startActivity(
                hostActivity,
                "https://media-cdn.example/mobile/res/charge_guide.mp4"
            )
        }

        // The VIP check and the picker run later in a coroutine, but 1108 is reported right away
        // on click.
        binding.rightMenu.chargeAnimLocalUpload.setOnClickListener {
            uploadLocalChargeAnim()
            previewViewModel.reportAction(itemDataAdapter, 1108)
        }

        // Opens SoundSettingDialog in mode 0, unlike the bottom sound button, which uses mode 1.
        binding.rightMenu.chargeCustomSound.setOnClickListener {
            SoundSettingDialog(hostActivity, 0).show()
            pendingAdapter = itemDataAdapter
            previewViewModel.reportAction(itemDataAdapter, 1102)
        }
    }

    /**
     * Applies the current bean. A valid bean with ready false shows a tip and saves nothing.
     * Otherwise it saves the bean, turns on the wallpaper and stores the mute flag from auto-set.
     * If ready is true it calls setChargeAnim; otherwise it shows a success toast. In both cases
     * it starts the skin service. Example: an invalid bean with ready false skips the tip, is
     * saved, and shows the success toast.
     */
    private fun bindData(itemDataAdapter: ListItem<*>) {
        val bean = previewViewModel.getAnimItemLiveData().value!!
        if (bean.isValid && previewViewModel.getReadyLiveData().value == false) {
            ToastUtils.show(R.string.charge_anim_use_tip)
            return
        }
        previewViewModel.getAnimItemLiveData().value?.let {
            ChargeSettings.saveChargeAnim(it)
            ChargeSettings.setWallpaperEnabled(true)
        }
        ChargeSettings.setMuteEnabled(previewViewModel.getAutoSetLiveData().value!!)
        if (previewViewModel.getReadyLiveData().value == true) {
            previewViewModel.setChargeAnim(itemDataAdapter, isFullScreen)
        } else {
            ToastUtils.show(R.string.setting_success)
        }
        SkinWallpaperService.startSkinService(hostActivity, "start_charge_wallpaper_service")
    }

    /**
     * Observers are tied to window attachment, so only attached pages react to view-model and bus
     * updates.
     */
    override fun onAttach() {
        PreviewLauncher.logDebug("onViewAttachedToWindow")
        registerObservers()
    }

    override fun onDetach() {
        PreviewLauncher.logDebug("onViewDetachedFromWindow")
        unregisterObservers()
    }

    /**
     * Resets the player, shows the cover again, hides progress and clears both Lottie animations.
     */
    override fun onStop() {
        binding.playTextureView.reset()
        binding.ivCoverRoot.visibility = View.VISIBLE
        binding.pbVideo.visibility = View.GONE
        binding.lottieAnimView.clearAnimation()
        binding.lottieProgressAnimView.clearAnimation()
    }

    override fun onPause() {
        binding.pbVideo.visibility = View.VISIBLE
    }

    /**
     * Hides both the cover and the progress bar once the preview plays.
     */
    override fun stopPreview() {
        binding.ivCoverRoot.visibility = View.GONE
        binding.pbVideo.visibility = View.GONE
    }

    override fun onRelease() {
        binding.pbVideo.visibility = View.VISIBLE
    }

    override fun getPlayTextureView(): PlayTextureView = binding.playTextureView

    override fun getViewType() = 4

    /**
     * Runs in viewModelScope. It returns if animState is not loaded yet. When first is true and
     * the user is not VIP, it opens the VIP dialog with from=12 instead of the picker. Otherwise
     * the chosen path and state.second go to handleUploadedSkin.
     */
    private fun uploadLocalChargeAnim() {
        previewViewModel.viewModelScope.launch {
            val state = animState ?: return@launch
            val vip = AccountManagerProxy.isVip()
            if (state.first && !vip) {
                FlutterPageRouter.openFlutterDialog(
                    FlutterDialogs.OPEN_VIP,
                    mapOf("from" to 12)
                )
                return@launch
            }
            val videoPath = SkinProxy.selectVideoOrCropImages()
            handleUploadedSkin(videoPath, state.second)
        }
    }

    /**
     * Loads the config asynchronously, stores it in animState and shows the VIP icon only when
     * first is true. Until this finishes, upload clicks do nothing.
     */
    private fun initUploadSkinVipState() {
        previewViewModel.viewModelScope.launch {
            animState = SkinWallpaperSettings.getLocalSkinCouldCfg()
            val state = animState ?: return@launch
            binding.rightMenu.skinVipIc.visibility = if (state.first) View.VISIBLE else View.GONE
        }
    }

    /**
     * Assigns base-class view fields from this binding; right_menu and bottom_info are looked up
     * by id.
     */
    private fun bindViews() {
        rightMenu = binding.root.findViewById(R.id.right_menu)
        bottomInfo = binding.root.findViewById(R.id.bottom_info)
        ivCoverSmall = binding.ivCoverSmall
        ivCover = binding.ivCover
        optionalView = binding.ivBottomBg
    }

    /**
     * Clears both cover images with resource 0 so a reused view shows no stale image, then redraws
     * Lottie from the current bean.
     */
    private fun setupViews() {
        initUploadSkinVipState()
        resetItemLayout()
        binding.videoTouchView.setOnTouchSlideListener(this)
        binding.ivCoverRoot.visibility = View.VISIBLE
        binding.pbVideo.visibility = View.GONE
        binding.ivCoverSmall.setImageResource(0)
        binding.ivCover.setImageResource(0)
        updateMenuVisibility(true)
        refreshLottieAnim()
    }

    /**
     * Returns without changes when there is no bean. If LottieAnimUtil throws, the exception is
     * printed and the three views stay visible.
     */
    private fun refreshLottieAnim() {
        val bean = previewViewModel.getAnimItemLiveData().value ?: return
        try {
            binding.lottieAnimView.visibility = View.VISIBLE
            binding.lottieProgressAnimView.visibility = View.VISIBLE
            binding.bottomInfo.chargeAnimThumb.visibility = View.VISIBLE
            LottieAnimUtil.bindAnimItem(
                binding.lottieAnimView,
                binding.lottieProgressAnimView,
                bean
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Cancels and then clears both Lottie views before hiding them and the thumbnail.
     */
    private fun hideChargeAnim() {
        binding.lottieAnimView.cancelAnimation()
        binding.lottieAnimView.clearAnimation()
        binding.lottieProgressAnimView.cancelAnimation()
        binding.lottieProgressAnimView.clearAnimation()
        binding.lottieAnimView.visibility = View.GONE
        binding.lottieProgressAnimView.visibility = View.GONE
        binding.bottomInfo.chargeAnimThumb.visibility = View.GONE
    }

    /**
     * Every observer uses hostActivity as its lifecycle owner, and modeObserver comes from the
     * base class. The sound name is set here directly instead of waiting for a change event.
     */
    private fun registerObservers() {
        previewViewModel.getUiModeLiveData().observe(hostActivity, modeObserver)
        previewViewModel.getAutoSetLiveData().observe(hostActivity, wallpaperSwitchObserver)
        previewViewModel.getReadyLiveData().observe(hostActivity, chargeSwitchObserver)
        previewViewModel.getAnimItemLiveData().observe(hostActivity, animBeanObserver)
        LiveEventBus.get("event_charge_sound_change", Boolean::class.javaObjectType)
            .observe(hostActivity, soundChangeObserver)
        LiveEventBus.get("event_detail_data_report", Int::class.javaObjectType)
            .observe(hostActivity, detailReportObserver)

        binding.bottomInfo.chargeSoundLatestName.text = ChargeSettings.getLatestSetName()
    }

    /**
     * Removes the same observer instances that registerObservers added, so a later attach does not
     * register duplicates.
     */
    private fun unregisterObservers() {
        previewViewModel.getUiModeLiveData().removeObserver(modeObserver)
        previewViewModel.getAutoSetLiveData().removeObserver(wallpaperSwitchObserver)
        previewViewModel.getReadyLiveData().removeObserver(chargeSwitchObserver)
        previewViewModel.getAnimItemLiveData().removeObserver(animBeanObserver)
        LiveEventBus.get("event_charge_sound_change", Boolean::class.javaObjectType)
            .removeObserver(soundChangeObserver)
        LiveEventBus.get("event_detail_data_report", Int::class.javaObjectType)
            .removeObserver(detailReportObserver)
    }
}
