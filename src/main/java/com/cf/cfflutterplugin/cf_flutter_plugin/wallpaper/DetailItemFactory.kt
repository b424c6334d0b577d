package com.cf.cfflutterplugin.cf_flutter_plugin.wallpaper

import androidx.appcompat.app.AppCompatActivity
import com.cf.balalaper.binding.Wp3dDetailsBinding
import com.cf.balalaper.modules.wp3d.bean.SceneType
import com.cf.balalaper.modules.wp3d.bean.Wp3DItemData
import com.cf.balalaper.modules.wp3d.bean.WpUnity3DParam
import com.cf.balalaper.modules.wp3d.detaillist.DetailListViewModel
import com.cf.balalaper.modules.wp3d.detaillist.viewholder.DetailPreviewPanel
import com.cf.balalaper.modules.wp3d.detaillist.viewholder.TrailEffectBottomViewHolder
import com.cf.balalaper.modules.wp3d.detaillist.viewholder.Wp3DDragModelBottomViewHolder
import com.cf.balalaper.modules.wp3d.detaillist.viewholder.Wp3DParticleBottomViewHolder
import com.cf.balalaper.modules.wp3d.detaillist.viewholder.Wp3DUnlockHiddenBottomViewHolder

/** The bottom panel of a 3D detail page: Unity scenes with options get their own, the rest the plain one. */
object DetailItemFactory {
    fun create(
        item: Wp3DItemData,
        activity: AppCompatActivity,
        binding: Wp3dDetailsBinding,
        viewModel: DetailListViewModel,
        onUpdateListener: (WpUnity3DParam) -> Unit,
        onVipStateChangeListener: (Wp3DItemData) -> Unit
    ): DetailPreviewPanel {
        val scene = if (item.isWpUnity3DScene()) item.getWpParamObject(WpUnity3DParam::class.java)?.getSceneType() else null
        return when (scene) {
            SceneType.TrailEffect2D.type ->
                TrailEffectBottomViewHolder(activity, binding, viewModel, onUpdateListener, onVipStateChangeListener)
            SceneType.DragModel.type -> Wp3DDragModelBottomViewHolder(activity, binding, viewModel, onUpdateListener)
            SceneType.IconFall.type -> Wp3DParticleBottomViewHolder(activity, binding, viewModel, onUpdateListener)
            SceneType.UnlockHidden.type -> Wp3DUnlockHiddenBottomViewHolder(activity, binding, viewModel, onUpdateListener)
            else -> DetailPreviewPanel(activity, binding, viewModel, onUpdateListener)
        }
    }
}
