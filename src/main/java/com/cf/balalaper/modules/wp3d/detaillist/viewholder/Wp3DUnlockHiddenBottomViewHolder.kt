/*
 * Adds a panel to a 3D wallpaper detail screen that lets the user pick a file to replace either
 * the shown or the hidden background. A click launches file selection on the activity's lifecycle
 * scope. The result is merged into pendingParam, using the item's default wallpaper parameters to
 * fill in what is missing. The merged parameter is then sent to onUpdateListener on the main
 * thread. Unbinding drops pendingParam only when currentParam is set.
 */
package com.cf.balalaper.modules.wp3d.detaillist.viewholder

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.cf.balalaper.binding.Wp3dDetailsBinding
import com.cf.balalaper.binding.Wp3dDetailsBottomUnlockhiddenBinding
import com.cf.balalaper.common.rpc.proxies.SkinProxy
import com.cf.balalaper.modules.wp3d.bean.Wp3DItemData
import com.cf.balalaper.modules.wp3d.bean.WpUnity3DParam
import com.cf.balalaper.modules.wp3d.detaillist.DetailListViewModel
import com.cf.balalaper.utils.ThreadUtils
import com.cf.balalaper.utils.ToastUtils
import com.cmcm.cfwallpaper.R
import com.google.gson.internal.LinkedTreeMap
import kotlinx.coroutines.launch

class Wp3DUnlockHiddenBottomViewHolder(
    private val hostActivity: AppCompatActivity,
    private var parentBinding: Wp3dDetailsBinding,
    private val detailListVM: DetailListViewModel,
    private val onUpdateListener: (WpUnity3DParam)->Unit
) : DetailPreviewPanel(hostActivity, parentBinding, detailListVM, onUpdateListener) {

    private val viewBinding by lazy {
        // Built once per holder; bindItem attaches this root to editBottom.
        Wp3dDetailsBottomUnlockhiddenBinding.inflate(LayoutInflater.from(hostActivity))
    }

    // index 0 replaces the shown background, index 1 the hidden one
    private fun selectBackground(itemData: Wp3DItemData, index: Int) {
        hostActivity.lifecycleScope.launch {
            val imagesOrVideos = SkinProxy.selectVideoOrCropImages()
            val filePath: String? = parseFirstItem(imagesOrVideos)
            // A null or empty path shows the failure toast and leaves pendingParam unchanged.
            if (filePath.isNullOrEmpty()) {
                ToastUtils.show(R.string.upload_image_fail)
                return@launch
            }

            val defParamWp3D: WpUnity3DParam? = itemData.getWpParamObject(WpUnity3DParam::class.java)
            // Reusing pendingParam lets later picks build on earlier ones; the first pick starts
            // from an empty config.
            val wpParamWp3D = pendingParam ?: WpUnity3DParam().apply { config = LinkedTreeMap<String, Any?>() }
            // Stops without notifying when the item has no default config.
            if (defParamWp3D?.config == null || wpParamWp3D.config == null) return@launch

            // On the first pick, resources are seeded from the defaults as joinWithRoot returns
            // them, so replacing index 1 keeps the default entry at index 0.
            if (wpParamWp3D.config!!["resources"] == null) {
                val defRes = defParamWp3D.config!!["resources"] as ArrayList<String>
                val joinedList = joinWithRoot(defRes, defParamWp3D.rootPath)
                wpParamWp3D.config!!["resources"] = joinedList
            }
            val currentRes = wpParamWp3D.config!!["resources"] as ArrayList<String>
            wpParamWp3D.config!!["resources"] = replaceResource(currentRes, filePath, index)

            // Scene and transition settings are copied from the defaults on every pick.
            wpParamWp3D.config!!["sceneType"] = defParamWp3D.config!!["sceneType"]
            wpParamWp3D.config!!["transition"] = defParamWp3D.config!!["transition"]
            wpParamWp3D.config!!["transitionDuration"] = defParamWp3D.config!!["transitionDuration"]
            wpParamWp3D.scene = defParamWp3D.scene
            wpParamWp3D.sceneName = defParamWp3D.sceneName
            wpParamWp3D.type3d = defParamWp3D.type3d

            // Stored before notifying, so the next pick starts from this result.
            pendingParam = wpParamWp3D
            ThreadUtils.runOnMainThread { onUpdateListener(wpParamWp3D) }
        }
    }

    // Returns a copy of the list with the entry at index replaced by filePath
    fun replaceResource(list: ArrayList<String>, filePath: String, index: Int): ArrayList<String> {
        // The copy keeps the caller's list unmodified.
        val resources = ArrayList<String>()
        for (item in list) {
            resources.add(item)
        }
        // index must be below the list size; a one-entry list with index 1 throws
        // IndexOutOfBoundsException.
        resources[index] = filePath
        return resources
    }

    override fun bindItem(itemData: Wp3DItemData) {
        // The base panel is bound first, then this panel's views are added.
        super.bindItem(itemData)

        parentBinding.unity3dVideoTip.text = hostActivity.getText(R.string.wp3d_unlockhidden_toptip)
        parentBinding.unity3dVideoTip.visibility = View.VISIBLE
        parentBinding.layoutBottom.editBottom.addView(viewBinding.root)
        viewBinding.unityParticleLayout.visibility = View.VISIBLE

        viewBinding.showBgSelectText.setOnClickListener {
            selectBackground(itemData, 0)
        }

        viewBinding.hiddenBgSelectText.setOnClickListener {
            selectBackground(itemData, 1)
        }
    }

    override fun unbindItem(itemData: Wp3DItemData) {
        // When currentParam is null, pendingParam is kept.
        if (currentParam == null) return
        pendingParam = null
    }

}
