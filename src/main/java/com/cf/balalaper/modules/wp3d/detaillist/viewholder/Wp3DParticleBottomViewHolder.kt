/*
 * Runs the particle-editing part of the 3D wallpaper detail bottom panel: it inflates its own
 * layout into the parent's bottom edit area and wires two actions, picking a particle set and
 * picking a cropped background image. Each action builds a WpUnity3DParam from pendingParam, or
 * from an empty one with a fresh config map, then fills in its own choice and copies the scene
 * fields from the item's stored param. Since both paths start from pendingParam, a background
 * choice and a particle choice made one after the other end up in the same param. The result is
 * saved back to pendingParam and passed to onUpdateListener on the main thread, and unbindItem
 * clears this state.
 */
package com.cf.balalaper.modules.wp3d.detaillist.viewholder

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.cf.balalaper.binding.Wp3dDetailsBottomParticleBinding
import com.cf.balalaper.binding.Wp3dDetailsBinding
import com.cf.balalaper.common.rpc.proxies.SkinProxy
import com.cf.balalaper.modules.previewlist.download.EmptyRemoteDownloadListener
import com.cf.balalaper.modules.wp3d.bean.Particle
import com.cf.balalaper.modules.wp3d.bean.Wp3DItemData
import com.cf.balalaper.modules.wp3d.bean.WpUnity3DParam
import com.cf.balalaper.modules.wp3d.detaillist.DetailListViewModel
import com.cf.balalaper.modules.wp3d.detaillist.ParticleDialog
import com.cf.balalaper.modules.wp3d.presenter.Wp3DSettingPresenter
import com.cf.balalaper.utils.ThreadUtils
import com.cf.balalaper.utils.ToastUtils
import com.cmcm.cfwallpaper.R
import com.google.gson.internal.LinkedTreeMap
import java.io.File
import kotlinx.coroutines.launch

class Wp3DParticleBottomViewHolder(
    private val hostActivity: AppCompatActivity,
    private val parentBinding: Wp3dDetailsBinding,
    private val detailListVM: DetailListViewModel,
    private val onUpdateListener: (WpUnity3DParam) -> Unit
) : DetailPreviewPanel(hostActivity, parentBinding, detailListVM, onUpdateListener) {

    /**
     * Inflated on first access, so the binding is created when bindItem first runs and reused
     * after that.
     */
    private val binding5: Wp3dDetailsBottomParticleBinding by lazy {
        Wp3dDetailsBottomParticleBinding.inflate(LayoutInflater.from(hostActivity))
    }

    /**
     * Id of the last particle picked in the dialog, passed into ParticleDialog each time it opens;
     * an empty string means nothing has been picked yet.
     */
    private var selectedParticleId = ""

    override fun bindItem(itemData: Wp3DItemData) {
        super.bindItem(itemData)
        parentBinding.layoutBottom.editBottom.addView(binding5.root)
        binding5.unityParticleLayout.visibility = View.VISIBLE
        
        binding5.bgSelectText.setOnClickListener {
            applyParticleBackground(itemData)
        }
        binding5.editText.setOnClickListener { v -> showParticleChooser(itemData) }
    }

    override fun unbindItem(itemData: Wp3DItemData) {
        // The reset happens only when currentParam is non-null; with a null currentParam both the
        // selected id and pendingParam are kept.
        if (currentParam == null) return
        selectedParticleId = ""
        pendingParam = null
    }

    private fun showParticleChooser(itemData: Wp3DItemData) {
        ParticleDialog(hostActivity, selectedParticleId) { selectedParticle: Particle ->
            selectedParticleId = selectedParticle.id
            // The chosen particle's iconPaths are downloaded, and on success savePath is treated
            // as the local folder whose files become the new icon list.
            val remoteRepo = Wp3DSettingPresenter()
            remoteRepo.downloadWp3DZipResource(selectedParticle.iconPaths, hostActivity, object : EmptyRemoteDownloadListener() {
                // 下载完成后，用下载目录中的图标更新参数并通知刷新
                override fun onSuccess(savePath: String, extra: String?) {
                    val currentParam = itemData.getWpParamObject(WpUnity3DParam::class.java)
                    val newParam = pendingParam ?: WpUnity3DParam().apply {
                        config = LinkedTreeMap()
                    }
                    // If either side has no config map, nothing is emitted and pendingParam stays
                    // unchanged.
                    if (currentParam?.config == null || newParam.config == null) return
                    val currentBackgroundPath: Any? = currentParam.config!!["backgroundPath"]
                    if (newParam.config!!["backgroundPath"] == null) {
                        // 未选过背景时，沿用原背景并补全为完整路径
                        newParam.config!!["backgroundPath"] = currentParam.rootPath + currentBackgroundPath
                    }
                    newParam.config!!["iconPaths"] = listFilePaths(savePath)
                    // These scene settings are always copied from the item's stored param, so the
                    // emitted param keeps the item's scene setup whatever edits came before.
                    newParam.config!!["sceneType"] = currentParam.config!!["sceneType"]
                    newParam.config!!["iconPrefabGravityScale"] = currentParam.config!!["iconPrefabGravityScale"]
                    newParam.config!!["colliderType"] = currentParam.config!!["colliderType"]
                    newParam.config!!["isIconDrag"] = currentParam.config!!["isIconDrag"]
                    newParam.scene = currentParam.scene
                    newParam.sceneName = currentParam.sceneName
                    newParam.type3d = currentParam.type3d
                    pendingParam = newParam
                    ThreadUtils.runOnMainThread { onUpdateListener(newParam) }
                }
                
                override fun onError(failedPath: String, extra: String?) {
                }
            })
        }.show()
    }

    private fun applyParticleBackground(itemData: Wp3DItemData) {
        hostActivity.lifecycleScope.launch {
            // Suspends until the user picks and crops an image; parseFirstItem turns the returned
            // value into one path, and a null or empty path shows a failure toast and stops here.
            val originPath = SkinProxy.selectCropImage(hostActivity)
            val imagePath = parseFirstItem(originPath)
            
            if (imagePath.isNullOrEmpty()) {
                ToastUtils.show(R.string.upload_image_fail)
                return@launch
            }

            val currentParam = itemData.getWpParamObject(WpUnity3DParam::class.java)
            val newParam = pendingParam ?: WpUnity3DParam().apply {
                config = LinkedTreeMap()
            }

            if (currentParam?.config == null || newParam.config == null) return@launch

            // 设置背景图
            newParam.config!!["backgroundPath"] = imagePath

            // Only when no particle set has been chosen yet does this fall back to the item's own
            // iconPaths, passed through joinWithRoot with currentParam.rootPath; an already
            // downloaded list is left as it is.
            if (newParam.config!!["iconPaths"] == null) {
                val originIconPaths = currentParam.config!!["iconPaths"] as ArrayList<String>
                newParam.config!!["iconPaths"] = joinWithRoot(originIconPaths, currentParam.rootPath)
            }
            newParam.config!!["sceneType"] = currentParam.config!!["sceneType"]
            newParam.config!!["iconPrefabGravityScale"] = currentParam.config!!["iconPrefabGravityScale"]
            newParam.config!!["colliderType"] = currentParam.config!!["colliderType"]
            newParam.config!!["isIconDrag"] = currentParam.config!!["isIconDrag"]
            newParam.scene = currentParam.scene
            newParam.sceneName = currentParam.sceneName
            newParam.type3d = currentParam.type3d
            
            pendingParam = newParam
            ThreadUtils.runOnMainThread { onUpdateListener(newParam) }
        }
    }

    // 获取文件夹下一级文件的路径
    private fun listFilePaths(rootPath: String): ArrayList<String> {
        // Lists only the direct children of rootPath, subdirectories included, as absolute paths;
        // a path that is not a directory gives an empty list.
        val result = ArrayList<String>()
        val file = File(rootPath)
        if (file.isDirectory) {
            val children = file.listFiles()
            for (child in children!!) {
                // 添加所有文件路径
                result.add(child.absolutePath)
            }
        }
        return result
    }
}
