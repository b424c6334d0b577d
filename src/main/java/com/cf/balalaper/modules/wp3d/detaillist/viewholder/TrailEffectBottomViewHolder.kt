/*
 * Provides a bottom editing panel for a 3D wallpaper detail item, where the user can pick a trail
 * effect or a cropped background image. Each pick is merged into a WpUnity3DParam built from the
 * item's original parameters and passed to onUpdateListener. Both edit paths read and write the
 * inherited pendingParam, so a background picked after an effect keeps that effect, and the
 * reverse also holds. bindItem attaches the panel, wires its click handlers and derives the item's
 * VIP type from its current effect. unbindItem derives that type again from currentParam and then
 * drops pendingParam.
 */
package com.cf.balalaper.modules.wp3d.detaillist.viewholder

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.cf.balalaper.binding.Wp3dDetailsBinding
import com.cf.balalaper.binding.Wp3dDetailsBottomTraileffectBinding
import com.cf.balalaper.common.rpc.proxies.SkinProxy
import com.cf.balalaper.modules.previewlist.download.EmptyRemoteDownloadListener
import com.cf.balalaper.modules.wp3d.bean.Wp3DItemData
import com.cf.balalaper.modules.wp3d.bean.WpUnity3DParam
import com.cf.balalaper.modules.wp3d.detaillist.DetailListViewModel
import com.cf.balalaper.modules.wp3d.detaillist.TrailEffectDialog
import com.cf.balalaper.modules.wp3d.model.Wp3DModel
import com.cf.balalaper.modules.wp3d.presenter.Wp3DSettingPresenter
import com.cf.balalaper.utils.FileNameUtils
import com.cf.balalaper.utils.ThreadUtils
import com.cf.balalaper.utils.ToastUtils
import com.cmcm.cfwallpaper.R
import com.google.gson.internal.LinkedTreeMap
import kotlinx.coroutines.launch

class TrailEffectBottomViewHolder(
    private val hostActivity: AppCompatActivity,
    private var parentBinding: Wp3dDetailsBinding,
    private val detailListVM: DetailListViewModel,
    private val onUpdateListener: (WpUnity3DParam) -> Unit,
    private val onVipStateChangeListener: (Wp3DItemData) -> Unit
) : DetailPreviewPanel(hostActivity, parentBinding, detailListVM, onUpdateListener) {

    /**
     * Inflated lazily on first access, then the same view is reused on every later bindItem call.
     */
    private val viewBinding: Wp3dDetailsBottomTraileffectBinding by lazy {
        Wp3dDetailsBottomTraileffectBinding.inflate(LayoutInflater.from(hostActivity))
    }

    /**
     * Id of the effect last chosen in the dialog. It is passed back to the dialog as the current
     * selection, read again inside the download callback, and reset to empty in unbindItem.
     */
    private var selectedEffectId = ""

    private fun showEffectList(itemData: Wp3DItemData) {
        // On a selection, the id is recorded first and the effect's files are downloaded. The
        // parameters are only updated in onSuccess, once the download has finished.
        val selectDialog = TrailEffectDialog(hostActivity, selectedEffectId) {
            selectedEffectId = it.id
            Wp3DSettingPresenter().downloadWp3DResource(
                it.trailEffectsPaths, hostActivity,
                object : EmptyRemoteDownloadListener() {
                    override fun onSuccess(filePath: String, extra: String?) {
                        val oParam = itemData.getWpParamObject(WpUnity3DParam::class.java)
                        // Reusing pendingParam keeps any background chosen earlier. Without one,
                        // the edit starts from a fresh param with an empty config.
                        val param = pendingParam ?: WpUnity3DParam().apply {
                            config = LinkedTreeMap()
                        }
                        if (oParam?.config != null && param.config != null) {
                            // The original background is only filled in when no custom one is set
                            // yet, as rootPath plus the relative name, e.g. "/res/" + "bg.png"
                            // gives "/res/bg.png".
                            if (param.config!!["backgroundImagePath"] == null)
                                param.config!!["backgroundImagePath"] =
                                    oParam.rootPath + oParam.config!!["backgroundImagePath"]
                            // The downloaded file replaces the effect image. The lines after it
                            // copy the scene fields from the original so the param still describes
                            // the same scene.
                            param.config!!["effectImagePath"] = filePath
                            param.config!!["sceneType"] = oParam.config!!["sceneType"]
                            param.config!!["scale"] = oParam.config!!["scale"]
                            param.scene = oParam.scene
                            param.sceneName = oParam.sceneName
                            param.type3d = oParam.type3d
                            pendingParam = param
                            // The effect list lookup and both listeners are run on the main
                            // thread.
                            ThreadUtils.runOnMainThread {
                                Wp3DModel.loadTrailEffectListData { listData ->
                                    for (effect in listData.trailEffects) {
                                        if (effect.id == selectedEffectId) {
                                            // A vip value of 1 maps to ptype 1 and any other value
                                            // maps to 2. If no effect matches the selected id,
                                            // ptype is left unchanged.
                                            itemData.ptype = if (effect.vip == 1) 1
                                            else
                                                2
                                            onVipStateChangeListener.invoke(itemData)
                                            break
                                        }
                                    }
                                }
                                onUpdateListener.invoke(param)
                            }
                        }
                    }
                })
        }
        selectDialog.show()
    }

    private fun applyBackground(itemData: Wp3DItemData) {
        hostActivity.lifecycleScope.launch {
            // Suspends until the crop picker returns. The first item of the result is used, and a
            // null or empty path shows a failure toast with no update.
            val resultStr = SkinProxy.selectCropImage(hostActivity)
            val imagePath = parseFirstItem(resultStr)
            if (imagePath.isNullOrEmpty()) {
                ToastUtils.show(R.string.upload_image_fail)
                return@launch
            }
            val oParam = itemData.getWpParamObject(WpUnity3DParam::class.java)
            val param = pendingParam ?: WpUnity3DParam().apply {
                config = LinkedTreeMap()
            }
            if (oParam?.config != null && param.config != null) {
                param.config!!["backgroundImagePath"] = imagePath
                // Keeps a previously downloaded effect; otherwise falls back to rootPath plus the
                // original relative effect path.
                if (param.config!!["effectImagePath"] == null)
                    param.config!!["effectImagePath"] =
                        oParam.rootPath + oParam.config!!["effectImagePath"]
                param.config!!["sceneType"] = oParam.config!!["sceneType"]
                param.config!!["scale"] = oParam.config!!["scale"]
                param.scene = oParam.scene
                param.sceneName = oParam.sceneName
                param.type3d = oParam.type3d
                pendingParam = param
                ThreadUtils.runOnMainThread {
                    onUpdateListener.invoke(param)
                }
            }
        }
    }

    override fun bindItem(itemData: Wp3DItemData) {
        super.bindItem(itemData)
        Wp3DModel.loadTrailEffectListData {
            val oParam = itemData.getWpParamObject(WpUnity3DParam::class.java)
            if (oParam?.config != null) {
                // Effects are matched by name without extension, e.g. "fire.png" becomes "fire".
                // The first match sets ptype and ends the scan.
                val cur = FileNameUtils.stripExtension(
                    oParam.config!!["effectImagePath"] as String
                )
                for (effect in it.trailEffects) {
                    if (effect.trailEffectsName == cur) {
                        itemData.ptype = if (effect.vip == 1) 1
                        else
                            2
                        onVipStateChangeListener.invoke(itemData)
                        return@loadTrailEffectListData
                    }
                }
            }
        }
        // Attaches the panel to the shared bottom container, shows the particle layout and wires
        // both edit buttons to this item.
        parentBinding.layoutBottom.editBottom.addView(viewBinding.rootLayout)
        viewBinding.unityParticleLayout.visibility = View.VISIBLE
        viewBinding.bgSelectText.setOnClickListener { applyBackground(itemData) }
        viewBinding.editText.setOnClickListener { showEffectList(itemData) }
    }

    override fun unbindItem(itemData: Wp3DItemData) {
        // With no currentParam there is no effect to derive the VIP type from, so the selection
        // and pendingParam are left as they are.
        if (currentParam == null) return
        selectedEffectId = ""
        Wp3DModel.loadTrailEffectListData {
            // Uses the effect of currentParam rather than pendingParam, so the VIP type reflects
            // the applied parameters and not an unsaved edit.
            val cur = FileNameUtils.stripExtension(
                currentParam!!.config!!["effectImagePath"] as String
            )
            for (effect in it.trailEffects) {
                if (effect.trailEffectsName == cur) {
                    itemData.ptype = if (effect.vip == 1) 1
                    else
                        2
                    onVipStateChangeListener.invoke(itemData)
                    return@loadTrailEffectListData
                }
            }
        }
        // Discards unapplied edits so the next bind starts again from the item's original
        // parameters.
        pendingParam = null
    }
}
