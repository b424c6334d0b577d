/*
 * Drives one skin preview item in a list by connecting its cover images, alpha slider, two app
 * checkboxes, sound switch and action buttons to a shared PreviewViewModel. The view handlers
 * never change the widgets directly. Clicks and slider moves write into the view model's LiveData,
 * and observers registered on attach push those values back into the widgets, so state goes view,
 * LiveData, observer, view. Observers are added in onAttach and removed in onDetach through the
 * same field instances. bindItem resets and fills the views, onItemBound attaches listeners that
 * capture the current item, and the upload VIP config arrives asynchronously into uploadVipState
 * for later use by local upload.
 */
package com.cf.balalaper.modules.previewlist.viewholder

import android.view.View
import android.widget.CheckBox
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.cf.balalaper.binding.WallpaperSkinDetailsBinding
import com.cf.balalaper.boost.FlutterPageRouter
import com.cf.balalaper.common.imageloader.ImageLoader
import com.cf.balalaper.common.rpc.proxies.AccountManagerProxy
import com.cf.balalaper.common.rpc.proxies.SkinProxy
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.dlgcontainer.FlutterDialogs
import com.cf.balalaper.modules.previewlist.PreviewLauncher
import com.cf.balalaper.modules.previewlist.PreviewViewModel
import com.cf.balalaper.modules.previewlist.view.PlayTextureView
import com.cf.balalaper.modules.transparentwallpaper.launch.SkinWallpaperSettings
import com.cf.balalaper.utils.ToastUtils
import com.cmcm.cfwallpaper.R
import kotlinx.coroutines.launch

/**
 * Holder for the skin layout; the constructor arguments go to BasePreviewHolder and are also kept
 * in private fields below.
 */
class SkinWpItemViewHolder(
    hostActivity: AppCompatActivity,
    binding: WallpaperSkinDetailsBinding,
    previewViewModel: PreviewViewModel,
    position: Int = 0
) : BasePreviewHolder(hostActivity, binding, previewViewModel, position) {


    private val activity: AppCompatActivity = hostActivity


    /**
     * Kept as the concrete WallpaperSkinDetailsBinding so typed children such as playTextureView,
     * bottomInfo and skinSeekbarProgress can be reached.
     */
    private val binding: WallpaperSkinDetailsBinding = binding


    private val previewViewModel: PreviewViewModel = previewViewModel

    //---------------------------需要注册的View On--------------------------------

    private val position = position


    /**
     * Its progress is set by alphaObserver, and its listener writes user moves back into the skin
     * alpha LiveData.
     */
    private val seekBarAlpha: SeekBar = binding.root.findViewById(R.id.skin_seek_bar_alpha)


    /**
     * Returned by setPreviewNormal; its checked state follows the desk LiveData.
     */
    private val qqSwitch: CheckBox =
        binding.root.findViewById<CheckBox>(R.id.skin_qq_switch)


    /**
     * Returned by setPreviewFullscreen; its checked state follows the lock LiveData.
     */
    private val wxSwitch: CheckBox =
        binding.root.findViewById<CheckBox>(R.id.skin_wx_switch)


    private val wxPreview: View = binding.root.findViewById<View>(R.id.skin_wx_preview)


    private val qqPreview: View = binding.root.findViewById<View>(R.id.skin_qq_preview)


    private val settingsButton: View =
        binding.root.findViewById<View>(R.id.skin_settings)


    private val courseButton: View =
        binding.root.findViewById<View>(R.id.skin_course)


    private val setAsSkinButton: View =
        binding.root.findViewById<View>(R.id.skin_set_as_skin)


    private val localUploadButton: View =
        binding.root.findViewById<View>(R.id.skin_local_upload)


    private val vipIcon: View =
        binding.root.findViewById<View>(R.id.skin_vip_ic)

    /**
     * Null until initUploadSkinVipState's coroutine finishes; first decides both the VIP icon and
     * the VIP gate in launchLocalUpload, second is forwarded as the from argument of
     * handleUploadedSkin.
     */
    private var uploadVipState: Pair<Boolean, Int>? = null

    private fun initUploadSkinVipState() {
        // The config load is asynchronous, so a local upload tap before it completes finds
        // uploadVipState null and does nothing.
        previewViewModel.viewModelScope.launch {
            uploadVipState = SkinWallpaperSettings.getLocalSkinCouldCfg()
            uploadVipState?.let {
                val uploadSkinVip = it.first
                vipIcon.visibility = if (uploadSkinVip) View.VISIBLE else View.GONE
            }
        }
    }


    private fun launchLocalUpload() {
        previewViewModel.viewModelScope.launch {
            // A null state skips the whole block with no feedback to the user.
            uploadVipState?.let {
                val uploadSkinVip = it.first
                val from = it.second
                val isVip = AccountManagerProxy.isVip()
                // 是vip 或 开关关闭 都能点击
                if (uploadSkinVip && !isVip) {
                    FlutterPageRouter.openFlutterDialog(
                        FlutterDialogs.OPEN_VIP,
                        mutableMapOf("from" to 10)
                    )
                } else {
                    val images = SkinProxy.selectVideoOrCropImages()
                    handleUploadedSkin(images, from)
                }
            }
        }


    }


    private fun openCourseDialog() {
        SkinWallpaperSettings.reportPageFrom(0)
    }

    private fun openLocalUploadPicker() {
        SkinWallpaperSettings.openSkinGuide(activity)
    }


    private fun enableUploadVip() {
        // Writing true reaches previewStateObserver, which swaps the two preview views and reloads
        // the cover.
        previewViewModel.getWechatLiveData().value = true
    }


    private fun disableUploadVip() {
        previewViewModel.getWechatLiveData().value = false
    }

    private fun postAlpha(progress: Int) {
        // Uses setValue, so this must be called on the main thread; the value returns through
        // alphaObserver.
        previewViewModel.getSkinAlphaLiveData().value = progress
    }

    private fun setAlphaValue(progress: Int) {
        postAlpha(progress)
    }


    /**
     * Each observer is stored in a field so unregisterObservers can remove the exact instance it
     * registered.
     */
    private val alphaObserver = Observer<Int> { bindAlphaSeekBar(it) }
    private fun bindAlphaSeekBar(progress: Int) {
        seekBarAlpha.progress = progress
        binding.skinSeekbarProgress.text = "$progress%"
        // A progress of 40 gives alpha 0.4, applied to both the video texture and the cover root.
        val alpha = progress / 100f
        binding.playTextureView.alpha = alpha
        binding.ivCoverRoot.alpha = alpha
    }

    private val wxSwitchObserver = Observer<Boolean> { bindWxSwitch(it) }
    private fun bindWxSwitch(isOn: Boolean) {
        // Mirrors the lock LiveData; onWxSwitchClick writes the inverse, so a tap toggles only
        // after this observer runs.
        setPreviewFullscreen().isChecked = isOn
    }


    private val qqSwitchObserver = Observer<Boolean> { bindQqSwitch(it) }
    private fun bindQqSwitch(isOn: Boolean) {
        setPreviewNormal().isChecked = isOn
    }


    private val previewSwitchObserver = Observer<Boolean> { bindPreviewSwitch(it) }
    private fun bindPreviewSwitch(isOn: Boolean) {
        binding.bottomInfo.skinSoundSwitch.isChecked = isOn
    }


    private val previewStateObserver = Observer<Boolean> { bindPreviewState(it) }
    private fun bindPreviewState(isWxPreview: Boolean) {
        // True hides wxPreview and shows qqPreview, false does the opposite; the cover is then
        // reloaded from getSkinUrl.
        wxPreview.visibility = if (isWxPreview) View.GONE else View.VISIBLE
        qqPreview.visibility = if (isWxPreview) View.VISIBLE else View.GONE
        ImageLoader.loadWithFade(
            previewViewModel.getSkinUrl(),
            binding.ivCoverBg,
            com.cf.balalaper.common.imageloader.ScaleType.CENTER_CROP
        )
    }

    private fun bindData(itemDataAdapter: ListItem<*>) {
        // At least one of the two app checkboxes must be checked, otherwise only a toast is shown
        // and nothing is applied.
        if (!wxSwitch.isChecked && !qqSwitch.isChecked) {
            ToastUtils.show(R.string.skin_no_select_app_tip)
            return
        }
        // Full screen applies the local file, while the normal mode downloads it first.
        if (isFullScreen) {
            previewViewModel.setLocalSkin(itemDataAdapter)
        } else {
            previewViewModel.setSkinWallpaper(itemDataAdapter)
        }
    }


    private fun onWxPreviewClick(itemDataAdapter: ListItem<*>, view: View) {
        // Triggered by courseButton; reports 903 and opens the skin guide.
        previewViewModel.reportAction(itemDataAdapter, 903)
        openLocalUploadPicker()
    }


    private fun onQqPreviewClick(itemDataAdapter: ListItem<*>, view: View) {
        // Triggered by settingsButton; reports 902 and reports page-from 0 through
        // openCourseDialog.
        previewViewModel.reportAction(itemDataAdapter, 902)
        openCourseDialog()
    }


    private fun onSetAsSkinClick(itemDataAdapter: ListItem<*>, view: View) {
        // Triggered by wxPreview; reports 906 and sets the wechat LiveData to true.
        previewViewModel.reportAction(itemDataAdapter, 906)
        enableUploadVip()
    }


    private fun onCourseClick(itemDataAdapter: ListItem<*>, view: View) {
        // Triggered by qqPreview; reports 905 and sets the wechat LiveData to false.
        previewViewModel.reportAction(itemDataAdapter, 905)
        disableUploadVip()
    }


    private fun onSettingsClick(itemDataAdapter: ListItem<*>, view: View) {
        // Triggered by setAsSkinButton; the report code is 904, or 910 when isFullScreen, and then
        // bindData applies the skin.
        var id = 904
        if (isFullScreen) {
            id = 910
        }
        previewViewModel.reportAction(itemDataAdapter, id)
        bindData(itemDataAdapter)
    }

    private fun onLocalUploadItemClick(itemDataAdapter: ListItem<*>, view: View) {
        previewViewModel.reportAction(itemDataAdapter, 908)
        launchLocalUpload()
    }

    //---------------------------需要注册的View off--------------------------------


    override fun getViewType(): Int {
        return 2
    }

    override fun getPlayTextureView(): PlayTextureView {
        return binding.playTextureView
    }

    override fun stopPreview() {
        // Hides the cover and progress bar so the playing video is what remains visible.
        binding.ivCoverRoot.visibility = View.GONE
        binding.pbVideo.visibility = View.GONE
    }

    override fun onPause() {
        binding.pbVideo.visibility = View.VISIBLE
    }

    override fun onRelease() {
        binding.pbVideo.visibility = View.VISIBLE
    }

    override fun bindItem(itemDataAdapter: ListItem<*>) {
        // bindViews runs first so rightMenu, bottomInfo, optionalView, ivCoverSmall and ivCover
        // are assigned before any later step here.
        bindViews()
        setupViews()
        ImageLoader.loadWithFade(
            previewViewModel.getSkinUrl(),
            binding.ivCoverBg,
            com.cf.balalaper.common.imageloader.ScaleType.CENTER_CROP
        )
        loadSmallCover(itemDataAdapter)
        bindPendingItem()
        // Reported on every bind, including rebinding a recycled holder.
        previewViewModel.reportAction(itemDataAdapter, 901)
    }

    override fun onItemBound(itemDataAdapter: ListItem<*>) {
        // Listeners are replaced on every call and each lambda captures this itemDataAdapter, so
        // actions always refer to the most recently bound item.
        bindSeekBar()

        courseButton.setOnClickListener { onWxPreviewClick(itemDataAdapter, it) }

        settingsButton.setOnClickListener { onQqPreviewClick(itemDataAdapter, it) }

        wxPreview.setOnClickListener { onSetAsSkinClick(itemDataAdapter, it) }

        qqPreview.setOnClickListener { onCourseClick(itemDataAdapter, it) }

        setAsSkinButton.setOnClickListener { onSettingsClick(itemDataAdapter, it) }

        // The row layouts take the taps, not the checkboxes; the checkboxes change only through
        // their observers.
        binding.bottomInfo.skinWxRl.setOnClickListener { onWxSwitchClick(it) }

        binding.bottomInfo.skinQqRl.setOnClickListener { onQqSwitchClick(it) }

        binding.bottomInfo.skinSoundRl.setOnClickListener { onPreviewSwitchClick(it) }

        localUploadButton.setOnClickListener { onLocalUploadItemClick(itemDataAdapter, it) }
    }

    private fun onWxSwitchClick(view: View) {
        // Example: checkbox checked, tap writes false, wxSwitchObserver then unchecks it.
        previewViewModel.getLockLiveData().value = !setPreviewFullscreen().isChecked
    }

    private fun onQqSwitchClick(view: View) {
        previewViewModel.getDeskLiveData().value = !setPreviewNormal().isChecked
    }

    private fun onPreviewSwitchClick(view: View) {
        previewViewModel.getLivePlayingLiveData().value = !binding.bottomInfo.skinSoundSwitch.isChecked
    }


    override fun onDetach() {
        PreviewLauncher.logDebug("onViewDetachedFromWindow")
        // Observers are bound to the activity lifecycle rather than the item view, so they must be
        // removed here or a detached holder keeps reacting to LiveData.
        unregisterObservers()
    }

    override fun onAttach() {

        PreviewLauncher.logDebug("onViewAttachedToWindow")
        registerObservers()
    }

    override fun onStop() {

        binding.playTextureView.reset()

        binding.ivCoverRoot.visibility = View.VISIBLE
        binding.pbVideo.visibility = View.GONE
    }

    private fun registerObservers() {
        // Observing while the activity is started delivers any current value at once, so the views
        // catch up with state set while detached.
        previewViewModel.getUiModeLiveData().observe(activity, modeObserver)
        previewViewModel.getSkinAlphaLiveData().observe(activity, alphaObserver)
        previewViewModel.getLockLiveData().observe(activity, wxSwitchObserver)
        previewViewModel.getDeskLiveData().observe(activity, qqSwitchObserver)
        previewViewModel.getWechatLiveData().observe(activity, previewStateObserver)
        previewViewModel.getLivePlayingLiveData().observe(activity, previewSwitchObserver)
    }

    private fun unregisterObservers() {
        // Removal only takes effect because modeObserver is the same instance passed to
        // observe in registerObservers.
        previewViewModel.getUiModeLiveData().removeObserver(modeObserver)
        previewViewModel.getSkinAlphaLiveData().removeObserver(alphaObserver)
        previewViewModel.getLockLiveData().removeObserver(wxSwitchObserver)
        previewViewModel.getDeskLiveData().removeObserver(qqSwitchObserver)
        previewViewModel.getWechatLiveData().removeObserver(previewStateObserver)
        previewViewModel.getLivePlayingLiveData().removeObserver(previewSwitchObserver)

    }


    /**
     * Despite its name it only returns qqSwitch; callers set or read its checked state.
     */
    fun setPreviewNormal(): CheckBox {
        return qqSwitch
    }


    fun setPreviewFullscreen(): CheckBox {
        return wxSwitch
    }


    private fun bindViews() {
        rightMenu = binding.root.findViewById<View>(R.id.right_menu)

        bottomInfo = binding.root.findViewById<View>(R.id.bottom_info)

        optionalView = binding.ivBottomBg

        ivCoverSmall = binding.ivCoverSmall

        ivCover = binding.ivCover
    }

    private fun bindSeekBar() {
        // Set again on each onItemBound, replacing the previous listener.
        seekBarAlpha.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                // fromUser is ignored, so programmatic progress changes such as the write-back
                // from alphaObserver also reach setAlphaValue.
                setAlphaValue(progress)
            }

            override fun onStartTrackingTouch(bar: SeekBar) {
                // The percentage label is visible only while the thumb is being dragged.
                binding.skinSeekbarProgress.visibility = View.VISIBLE
            }

            override fun onStopTrackingTouch(bar: SeekBar) {
                binding.skinSeekbarProgress.visibility = View.GONE
            }

        })
    }

    private fun setupViews() {
        initUploadSkinVipState()
        resetItemLayout()

        // The holder itself receives slide gestures from videoTouchView.
        binding.videoTouchView.setOnTouchSlideListener(this)
        binding.ivCoverRoot.visibility = View.VISIBLE
        binding.pbVideo.visibility = View.GONE
        // Resource 0 clears the drawable so a recycled holder does not show the previous item's
        // covers.
        binding.ivCoverSmall.setImageResource(0)
        binding.ivCover.setImageResource(0)

        updateMenuVisibility(true)
    }


}
