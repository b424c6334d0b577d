/*
 * Shows a bottom panel for a drag-model 3D wallpaper, where the user picks background, idle and
 * drag images and switches audio and vibration. Each action builds a WpUnity3DParam in buildParam
 * and stores it in the inherited pendingParam, so later edits add to it. The result then goes to
 * onUpdateListener on the main thread. bindItem adds the panel to the parent layout, restores the
 * switches and wires the clicks. unbindItem resets the switches from currentParam and clears
 * pendingParam.
 */
package com.cf.balalaper.modules.wp3d.detaillist.viewholder

import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.cf.balalaper.binding.Wp3dDetailsBinding
import com.cf.balalaper.binding.Wp3dDetailsBottomDragmodelBinding
import com.cf.balalaper.common.rpc.proxies.SkinProxy
import com.cf.balalaper.modules.wp3d.bean.Wp3DItemData
import com.cf.balalaper.modules.wp3d.bean.WpUnity3DParam
import com.cf.balalaper.modules.wp3d.detaillist.DetailListViewModel
import com.cf.balalaper.utils.ThreadUtils
import com.cf.balalaper.utils.ToastUtils
import com.cmcm.cfwallpaper.R
import com.google.gson.internal.LinkedTreeMap
import kotlinx.coroutines.launch

class Wp3DDragModelBottomViewHolder(
    private val hostActivity: AppCompatActivity,
    private var parentBinding: Wp3dDetailsBinding,
    private val detailListVM: DetailListViewModel,
    private val onUpdateListener: (WpUnity3DParam) -> Unit
) : DetailPreviewPanel(hostActivity, parentBinding, detailListVM, onUpdateListener) {
    /**
     * Inflated once on first use, so every bindItem reuses the same view.
     */
    private val binding4: Wp3dDetailsBottomDragmodelBinding by lazy {
        Wp3dDetailsBottomDragmodelBinding.inflate(LayoutInflater.from(hostActivity))
    }

    /**
     * text is passed to the cropper as its aspect ratio. The background picker keeps the default
     * -1.0, while the idle and drag pickers pass 1.0.
     */
    private fun onSelectUnityDragModelWpImagePath(itemData: Wp3DItemData, pathKey: String, text: Double = -1.0) {
        hostActivity.lifecycleScope.launch {
            val uri =
                SkinProxy.selectCropImage(hostActivity, aspectRatio = text)
            val selectUri = parseFirstItem(uri)
            // A null or empty path shows a failure toast and leaves pendingParam unchanged.
            if (selectUri.isNullOrEmpty()) {
                ToastUtils.show(R.string.upload_image_fail)
                return@launch
            }
            val param = buildParam(itemData)
            // Set after buildParam has filled its fallbacks, so the picked path replaces the
            // item's default for this key.
            param.config!![pathKey] = selectUri
            // Keeping the param lets later picks and switch changes build on this choice instead
            // of starting over.
            pendingParam = param
            ThreadUtils.runOnMainThread {
                onUpdateListener(param)
            }
        }
    }

    private fun onCheckUnityDragModel(itemData: Wp3DItemData) {
        hostActivity.lifecycleScope.launch {
            val param = buildParam(itemData)
            pendingParam = param
            ThreadUtils.runOnMainThread {
                onUpdateListener(param)
            }
        }
    }

    /**
     * Starts from pendingParam when one exists, otherwise from an empty config map. Only keys that
     * are still null get the item's defaults, which are its own config values prefixed with its
     * rootPath. For example, backgroundPath "bg.png" with rootPath "/r/" gives "/r/bg.png".
     */
    private fun buildParam(data: Wp3DItemData): WpUnity3DParam {
        val oldParam = data.getWpParamObject(WpUnity3DParam::class.java)
        val param = pendingParam ?: WpUnity3DParam().apply {
            this.config = LinkedTreeMap()
        }
        oldParam?.apply {
            // If either config map is null, the param comes back without fallbacks, switch states
            // or scene fields.
            if (config == null || param.config == null) {
                return param
            }
            // Unset paths fall back to the item's own resources under its root path
            if (param.config!!["backgroundPath"] == null) {
                param.config!!["backgroundPath"] = rootPath + this.config!!["backgroundPath"]
            }
            if (param.config!!["idleImagePath"] == null) {
                param.config!!["idleImagePath"] = rootPath + this.config!!["idleImagePath"]
            }
            if (param.config!!["dragImagePath"] == null) {
                param.config!!["dragImagePath"] = rootPath + this.config!!["dragImagePath"]
            }
            if (param.config!!["scareAudioPath"] == null) {
                param.config!!["scareAudioPath"] = rootPath + this.config!!["scareAudioPath"]
            }
            if (param.config!!["collideAudioPath"] == null) {
                param.config!!["collideAudioPath"] = rootPath + this.config!!["collideAudioPath"]
            }
            // Unlike the paths, these values are overwritten on every build, so the switches'
            // current states always win.
            param.config!!["sceneType"] = this.config!!["sceneType"]
            param.config!!["isOpenAudio"] = binding4.wp3dIsopenaudio.isChecked
            param.config!!["isOpenVibration"] = binding4.wp3dIsopenvibration.isChecked
            param.scene = this.scene
            param.sceneName = this.sceneName
            param.type3d = this.type3d
        }
        return param
    }

    override fun bindItem(itemData: Wp3DItemData) {
        super.bindItem(itemData)
        parentBinding.layoutBottom.editBottom.addView(binding4.root)
        // Restores the switch states saved in the item's config before the click listeners are
        // attached.
        itemData.getWpParamObject(WpUnity3DParam::class.java)?.apply {
            if (config != null) {
                val isOpenAudio = config!!["isOpenAudio"] as Boolean
                val isOpenVibration = config!!["isOpenVibration"] as Boolean
                binding4.wp3dIsopenaudio.isChecked = isOpenAudio
                binding4.wp3dIsopenvibration.isChecked = isOpenVibration
            }
        }
        binding4.wp3dBgSelect.setOnClickListener { onSelectUnityDragModelWpImagePath(itemData, "backgroundPath") }
        binding4.wp3dIdleSelect.setOnClickListener { onSelectUnityDragModelWpImagePath(itemData, "idleImagePath", 1.0) }
        binding4.wp3dDragSelect.setOnClickListener { onSelectUnityDragModelWpImagePath(itemData, "dragImagePath", 1.0) }
        // Both switches share one handler because buildParam reads the states of both.
        binding4.wp3dIsopenaudio.setOnClickListener { onCheckUnityDragModel(itemData) }
        binding4.wp3dIsopenvibration.setOnClickListener { onCheckUnityDragModel(itemData) }
    }

    override fun unbindItem(itemData: Wp3DItemData) {
        // With no currentParam, nothing is reset and pendingParam is kept.
        if (currentParam == null) return
        if (currentParam?.config != null) {
            val isOpenAudio = currentParam!!.config!!["isOpenAudio"] as Boolean
            val isOpenVibration = currentParam!!.config!!["isOpenVibration"] as Boolean
            binding4.wp3dIsopenaudio.isChecked = isOpenAudio
            binding4.wp3dIsopenvibration.isChecked = isOpenVibration
        }
        // Clearing this makes the next buildParam start again from the item's defaults.
        pendingParam = null
    }
}
