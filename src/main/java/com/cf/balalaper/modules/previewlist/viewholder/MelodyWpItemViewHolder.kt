/*
 * Binds a melody-wallpaper list item: it loads covers, wires click handlers to dialogs that edit
 * the shared melodyState, and renders the chosen effect into either the desktop layout or the
 * preview layout. onAttach registers LiveData observers and re-applies the stored effect, and
 * onDetach removes those observers. Applying the melody follows a fixed order: bindData may
 * download the wallpaper first, then setMelody asks for permission, checks VIP status, saves state
 * and optionally turns on the sound switch.
 */
package com.cf.balalaper.modules.previewlist.viewholder

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.cf.balalaper.binding.WallpaperMelodyDetailsBinding
import com.cf.balalaper.common.rpc.proxies.AccountManagerProxy
import com.cf.balalaper.common.ui.dialog.AIDrawPayWithVipDialog
import com.cf.balalaper.common.ui.dialog.LoadingDialog
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.melody.MelodyColorDialog
import com.cf.balalaper.modules.melody.MelodyColorGroup
import com.cf.balalaper.modules.melody.MelodyEffect
import com.cf.balalaper.modules.melody.MelodyEffectDialog
import com.cf.balalaper.modules.melody.MelodyHelper
import com.cf.balalaper.modules.melody.SceneSelectDialog
import com.cf.balalaper.modules.music.MusicViewHost
import com.cf.balalaper.modules.music.deskview.DeskVisualizerRenderer
import com.cf.balalaper.modules.music.view.VisualizerViewRenderer
import com.cf.balalaper.modules.previewlist.PreviewLauncher
import com.cf.balalaper.modules.previewlist.PreviewViewModel
import com.cf.balalaper.modules.previewlist.view.PlayTextureView
import com.cf.balalaper.utils.ThreadUtils
import com.cf.balalaper.utils.ToastUtils
import com.cmcm.cfwallpaper.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class MelodyWpItemViewHolder(
    private val hostActivity: AppCompatActivity,
    private val binding: WallpaperMelodyDetailsBinding,
    private val previewViewModel: PreviewViewModel,
    previewType: Int = 0,
    ) : BasePreviewHolder(hostActivity, binding, previewViewModel, previewType) {
    override fun getViewType(): Int = 6

    override fun getPlayTextureView(): PlayTextureView = binding.playTextureView

    /**
     * Both renderers stay null until showEffect first needs one, so every use goes through a safe
     * call. The desk renderer serves widget-id effects and the preview renderer serves all others.
     */
    private var previewMusicView: MusicViewHost? = null
    private var deskMusicView: MusicViewHost? = null

    /**
     * A repository owned by the view model, holding effect, colorGroup, showScene and switchAll.
     * The dialogs and this holder read and write the same object.
     */
    private val melodyState = previewViewModel.melodyRepository
    /**
     * The id of the effect shown last, passed to onLayout as the previous id. It starts at 0, so
     * the first layout sees 0 as its predecessor.
     */
    private var lastEffectId = 0

    private fun applyColorGroup(colorGroup: MelodyColorGroup) {
        // 看 当前配色  是否支持当前配色
        if (colorGroup.colors.size < 2) {
            return
        }
        deskMusicView?.applyColors(colorGroup)
        previewMusicView?.applyColors(colorGroup)
    }

    /**
     * The effect is stored before updateDeskStatus runs, because that call may overwrite showScene
     * from effect.scene_type. Rendering then reads back from melodyState.
     */
    private fun applyEffect(effect: MelodyEffect) {
        melodyState.effect = effect
        updateDeskStatus(effect)
        showEffect(melodyState.effect, melodyState.colorGroup)
    }

    /**
     * Widget-id effects create the desk renderer on demand and lay it out in deskTopLayout, while
     * the preview renderer only gets attach(previewLayout). Other effects mirror this with the
     * roles swapped.
     */
    private fun showEffect(effect: MelodyEffect, colorGroup: MelodyColorGroup) {
        if (effect.isWidgetId()) {
            previewMusicView?.attach(binding.previewLayout)
            if (deskMusicView == null) {
                deskMusicView = DeskVisualizerRenderer(hostActivity)
            }
            deskMusicView?.onLayout(effect.id, lastEffectId, binding.deskTopLayout)
        } else {
            deskMusicView?.attach(binding.deskTopLayout)
            if (previewMusicView == null) {
                previewMusicView = VisualizerViewRenderer(hostActivity)
            }
            previewMusicView?.onLayout(effect.id, lastEffectId, binding.previewLayout)
        }
        applyColorGroup(colorGroup)
        // This is updated only after onLayout, so onLayout still receives the id of the previous
        // effect.
        lastEffectId = effect.id
    }

    override fun stopPreview() {
        binding.ivCoverRoot.visibility = View.GONE
        binding.pbVideo.visibility = View.GONE
    }

    /**
     * Pause and release both show the progress bar, and stopPreview hides it again.
     */
    override fun onPause() {
        binding.pbVideo.visibility = View.VISIBLE
    }

    override fun onRelease() {
        binding.pbVideo.visibility = View.VISIBLE
    }

    private fun openColorPicker(view: View) {
        // The callback re-applies whatever melodyState.colorGroup holds after the dialog, so the
        // two-color minimum is checked again.
        MelodyColorDialog(hostActivity, melodyState.colorGroup) {
            applyColorGroup(melodyState.colorGroup)
        }.show()
    }

    /**
     * Mirrors the selected LiveData into the wallpaper switch. onToggleClick writes the LiveData
     * rather than the switch itself.
     */
    private val checkedObserver = Observer<Boolean> { checked ->
        updateToggle(checked)
    }

    private val loadingDialog by lazy { LoadingDialog(hostActivity, hostActivity.getString(R.string.common_loading)) }

    private fun updateToggle(checked: Boolean) {
        binding.bottomInfo.setWallpaperSwitch.isChecked = checked
    }

    private fun setMelody(path: String, item: ListItem<*>) {
        // Action 1606 is reported when the permission prompt is shown. toNext continues on
        // MainScope.
        MelodyHelper.requestMelodyPermission(showPerCb = {
            previewViewModel.reportAction(item, 1606)
        }, toNext =  { _ ->
            MainScope().launch {
                // A VIP effect chosen by a non-VIP user reports 1607 with the effect id and opens
                // the pay dialog. It returns before switchAll is set or anything is saved.
                if (melodyState.effect.isVip() && !AccountManagerProxy.isVip()) {
                    // 弹一下 vip充值弹窗
                    previewViewModel.reportAction(item, 1607, "", melodyState.effect.id)
                    val dialog = AIDrawPayWithVipDialog(hostActivity, null)
                    dialog.showVipDialog()
                    return@launch
                }
                melodyState.switchAll = true
                melodyState.save()
                previewViewModel.reportAction(item, 1605, "", melodyState.effect.id)
                // The check is for exactly true, so a false or null selection skips
                // setSoundSwitch. When selected is false, path is the empty string passed by
                // bindData.
                if (previewViewModel.getSelectedLiveData().value == true) {
                    previewViewModel.setSoundSwitch(path, item)
                }
                ThreadUtils.runOnMainThread {
                    ToastUtils.show(R.string.set_melody_suc)
                }
            }
        })
    }

    private fun openEffectPicker(item: ListItem<*>, view: View) {
        previewViewModel.reportAction(item, 1602)
        // Opening reports 1602. A null result, such as a dismissed dialog, does nothing; a chosen
        // effect reports 1603 and copies its colors into colorGroup before applyEffect renders
        // with them.
        MelodyEffectDialog(hostActivity, melodyState) { effect ->
            effect?.let {
                previewViewModel.reportAction(item, 1603, "", it.id)
                melodyState.colorGroup.fromList(it.colors)
                applyEffect(it)
            }
        }.show()
    }

    private fun updateDeskStatus(effect: MelodyEffect?) {
        if (effect != null) {
            // Only a positive scene_type overrides showScene. For example, scene_type 2 sets
            // showScene to 2 and the label shows the desk text, while 0 keeps the current choice.
            if (effect.scene_type > 0) {
                melodyState.showScene = effect.scene_type
            }
        }
        // A showScene of 1 selects the "all along" text, and any other value selects the "on desk"
        // text.
        binding.bottomInfo.tvMelodySceneSetting.setText(
            if (melodyState.showScene == 1) R.string.melody_show_all_along else R.string.melody_show_on_desk)
    }

    private fun openSceneTypePicker(view: View) {
        SceneSelectDialog(hostActivity, melodyState.showScene) { result ->
            melodyState.showScene = result
            // null is passed so the current effect's scene_type cannot overwrite the scene the
            // user just picked.
            updateDeskStatus(null)
        }.show()
    }

    private fun onApplyClick(item: ListItem<*>, view: View) {
        // Reports 1604 with the effect id, then starts the apply flow.
        previewViewModel.reportAction(item, 1604, "", melodyState.effect.id)
        bindData(item)
    }

    private fun onToggleClick(view: View) {
        previewViewModel.getSelectedLiveData().value = !binding.bottomInfo.setWallpaperSwitch.isChecked
    }

    private fun onStopClick(view: View) {
        MelodyHelper.openMelodySettingsFromPreviewList()
    }

    private fun bindData(item: ListItem<*>) {
        // A false selection skips the download and applies with an empty path. A null or true
        // selection downloads first, and an empty resulting path ends the flow silently.
        if (previewViewModel.getSelectedLiveData().value == false) {
            setMelody("", item)
        } else {
            previewViewModel.downloadWallpaper(item) { path ->
                if (path.isNotEmpty()) {
                    setMelody(path, item)
                }
            }
        }
    }

    private fun addObservers() {
        // Both observers follow hostActivity's lifecycle. onAttach adds them and onDetach removes
        // them.
        previewViewModel.getUiModeLiveData().observe(hostActivity, modeObserver)
        previewViewModel.getSelectedLiveData().observe(hostActivity, checkedObserver)
    }

    private fun removeObservers() {
        previewViewModel.getUiModeLiveData().removeObserver(modeObserver)
        previewViewModel.getSelectedLiveData().removeObserver(checkedObserver)
    }

    private fun bindViews() {
        // Points the base-class view fields at this binding's views. bindItem calls this before
        // resetPreview.
        rightMenu = binding.root.findViewById(R.id.right_menu)
        bottomInfo = binding.root.findViewById(R.id.bottom_info)
        optionalView = binding.ivBottomBg
        ivCoverSmall = binding.ivCoverSmall
        ivCover = binding.ivCover
    }

    private fun resetPreview() {
        resetItemLayout()
        binding.videoTouchView.setOnTouchSlideListener(this)
        binding.ivCoverRoot.visibility = View.VISIBLE
        binding.pbVideo.visibility = View.GONE
        // Resource 0 clears both cover images before loadSmallCover fills the small one.
        binding.ivCoverSmall.setImageResource(0)
        binding.ivCover.setImageResource(0)
        updateMenuVisibility(true)
    }


    /**
     * Order: bind views, reset the layout, load the small cover, bind any pending item, then
     * report 1601.
     */
    override fun bindItem(item: ListItem<*>) {
        bindViews()
        resetPreview()
        // UI操作
        loadSmallCover(item)
        bindPendingItem()
        previewViewModel.reportAction(item, 1601)
    }

    override fun onItemBound(item: ListItem<*>) {
        // Each lambda captures item, so binding a new item replaces these listeners with ones for
        // that item.
        binding.rightMenu.melodySettings.setOnClickListener { view -> onStopClick(view) }
        binding.bottomInfo.tvMelodyEffectSetting.setOnClickListener { view -> openEffectPicker(item, view) }
        binding.bottomInfo.tvMelodyColorSetting.setOnClickListener { view -> openColorPicker(view) }
        binding.bottomInfo.tvMelodySceneSetting.setOnClickListener { view -> openSceneTypePicker(view) }
        binding.bottomInfo.setWallpaperClickRl.setOnClickListener { view -> onToggleClick(view) }
        binding.bottomInfo.ivSetMelody.setOnClickListener { view -> onApplyClick(item, view) }
    }

    override fun onDetach() {
        PreviewLauncher.logDebug("onViewDetachedFromWindow")
        removeObservers()
        // After removing the observers, each existing renderer gets attach with its own layout.
        previewMusicView?.attach(binding.previewLayout)
        deskMusicView?.attach(binding.deskTopLayout)
    }

    override fun onAttach() {
        PreviewLauncher.logDebug("onViewAttachedToWindow")
        addObservers()
        // Re-applies the stored effect so the visuals match melodyState, including changes made
        // while detached.
        applyEffect(melodyState.effect)
    }

    override fun onStop() {
        // Resets the texture view, shows the cover again and hides progress.
        binding.playTextureView.reset()
        binding.ivCoverRoot.visibility = View.VISIBLE
        binding.pbVideo.visibility = View.GONE
    }
}
