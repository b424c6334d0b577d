/*
 * Shows one call-show wallpaper item in a preview list and lets the user set it as the call show,
 * with an optional ring sound. bindItem sets the base-class view fields, resets the layout, loads
 * the small cover and reports action 1501; onItemBound then attaches the click handlers. The ring
 * switch and the UI mode follow PreviewViewModel LiveData, which is observed only while the view
 * is attached. In full-screen mode, applying uses the large image URL directly; otherwise it
 * downloads the wallpaper first. It then asks the view model to set the file and reports the
 * result.
 */
package com.cf.balalaper.modules.previewlist.viewholder

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.cf.balalaper.binding.WallpaperCallDetailsBinding
import com.cf.balalaper.modules.callshow.CallShowSettings
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.previewlist.PreviewLauncher
import com.cf.balalaper.modules.previewlist.PreviewViewModel
import com.cf.balalaper.modules.previewlist.view.PlayTextureView
import com.cf.balalaper.utils.ThreadUtils
import com.cf.balalaper.utils.ToastUtils
import com.cmcm.cfwallpaper.R

class VideoItemViewHolder(
    private val hostActivity: AppCompatActivity,
    private val binding: WallpaperCallDetailsBinding,
    private val previewViewModel: PreviewViewModel,
    private val position: Int = 0
) : BasePreviewHolder(hostActivity, binding, previewViewModel, position) {

    /**
     * Mirrors the shared checked LiveData onto the ring switch; the toggle below writes the
     * LiveData, never the switch directly.
     */
    private val soundObserver = Observer<Boolean> { updateSoundCheck(it) }

    private fun updateSoundCheck(it: Boolean) {
        binding.bottomInfo.callRingSwitch.isChecked = it
    }

    private fun onSoundToggle(it: View) {
        // 声音开关
        previewViewModel.getCheckedLiveData().value = !binding.bottomInfo.callRingSwitch.isChecked
    }

    private fun onSetCallShowClick(itemDataAdapter: ListItem<*>, it: View) {
        previewViewModel.reportAction(itemDataAdapter, 1502)
        openCallShow()
    }

    private fun onApplyClick(itemDataAdapter: ListItem<*>, it: View) {
        val actionName =  if (isFullScreen) 1508 else  1505
        previewViewModel.reportAction(itemDataAdapter,actionName )
        loadCover(itemDataAdapter)
    }

    private fun bindData(item: ListItem<*>) {
        resetItemLayout()
        binding.videoTouchView.setOnTouchSlideListener(this)
        binding.ivCoverRoot.visibility = View.VISIBLE
        binding.pbVideo.visibility = View.GONE
        // Clearing both images keeps a recycled holder from showing the previous item's covers.
        binding.ivCoverSmall.setImageResource(0)
        binding.ivCover.setImageResource(0)
        // The call ring row shows only for wallpaperType 3 (live).
        binding.bottomInfo.callRingLayout.visibility = if (item.wallpaperType() == 3) View.VISIBLE else View.GONE
        updateMenuVisibility(true)

    }

    private fun loadCover(item: ListItem<*>) {
        // 应用
        if (isFullScreen) {// 全屏模式
            // Full-screen mode passes the large image URL straight through; otherwise the path
            // from downloadWallpaper's callback is used.
            callSetFile(item.largeImageUrl(), item)
        } else {
            previewViewModel.downloadWallpaper(item) {
                callSetFile(it, item)
            }
        }
    }

    private fun callSetFile(file: String?, item: ListItem<*>) {

        // A null or empty path ends here, with no report and no toast.
        if (!file.isNullOrEmpty()) {
            // 应用
            previewViewModel.setCallShowWithFile(hostActivity, file, item, isFullScreen) {
                val actionName = if (isFullScreen) 1509 else  1503
                previewViewModel.reportAction(item, actionName)

                // A null LiveData value counts as off, so 1504 is reported only when the ring is
                // explicitly on.
                if ( previewViewModel.getCheckedLiveData().value == true){// 开启了
                    previewViewModel.reportAction(item,1504)
                }


                // The toast is posted to the main thread whichever thread runs the completion
                // callback.
                ThreadUtils.runOnMainThread {
                    ToastUtils.show(R.string.set_call_show_suc)
                }

            }
        }

    }

    /**
     * Called from onAttach and undone by removeViewModelObservers in onDetach, so only attached
     * holders react to mode and sound changes.
     */
    private fun observeViewModel() {

        previewViewModel.getUiModeLiveData().observe(hostActivity,modeObserver)
        previewViewModel.getCheckedLiveData().observe(hostActivity, soundObserver)
    }

    private fun removeViewModelObservers() {
        previewViewModel.getUiModeLiveData().removeObserver(modeObserver)
        previewViewModel.getCheckedLiveData().removeObserver(soundObserver)
    }

    private fun bindViews() {
        rightMenu = binding.root.findViewById(R.id.right_menu)
        bottomInfo = binding.root.findViewById(R.id.bottom_info)
        optionalView = binding.ivBottomBg
        ivCoverSmall = binding.ivCoverSmall
        ivCover = binding.ivCover
    }

    private fun openCallShow() {
        CallShowSettings.openSettingPage(position)
    }


    /**
     * 绑定数据
     */
    override fun bindItem(itemDataAdapter: ListItem<*>) {
        // bindViews runs first so the base-class view fields are set before the later steps run.
        bindViews()
        bindData(itemDataAdapter)
        loadSmallCover(itemDataAdapter)
        bindPendingItem()
        previewViewModel.reportAction(itemDataAdapter, 1501)

    }

    override fun onItemBound(itemDataAdapter: ListItem<*>) {

        binding.bottomInfo.clickLayout.setOnClickListener {
            onSoundToggle(it)
        }

        binding.bottomInfo.showCallSetting.setOnClickListener {
            onSetCallShowClick(itemDataAdapter, it)
        }

        binding.bottomInfo.setAsCall.setOnClickListener {
            onApplyClick(itemDataAdapter, it)
        }
    }

    override fun onDetach() {
        PreviewLauncher.logDebug( "onViewDetachedFromWindow")
        removeViewModelObservers()
    }

    override fun onAttach() {
        PreviewLauncher.logDebug("onViewAttachedToWindow")
        observeViewModel()
    }

    /**
     * Resets playback and returns to the cover with no spinner, the reverse of stopPreview.
     */
    override fun onStop() {
        binding.playTextureView.reset()
        binding.ivCoverRoot.visibility = View.VISIBLE
        binding.pbVideo.visibility = View.GONE
    }


    override fun getViewType(): Int = 5

    override fun getPlayTextureView(): PlayTextureView = binding.playTextureView

    override fun stopPreview() {
        binding.ivCoverRoot.visibility = View.GONE
        binding.pbVideo.visibility = View.GONE
    }


    override fun onPause() {
        binding.pbVideo.visibility = View.VISIBLE
    }

    override fun onRelease() {
        binding.pbVideo.visibility = View.VISIBLE
    }

}
