package com.cf.balalaper.modules.wp3d.detaillist.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cf.balalaper.modules.previewlist.view.PlayTextureView
import com.cf.balalaper.modules.wp3d.bean.Base3DData

/** A page of the 3D detail list: the list binds it and drives its playback through these calls. */
abstract class BaseDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: Base3DData, pos: Int)
    open fun bindItem(itemData: Base3DData) {}
    open fun onAttached() {}
    open fun onDetached() {}
    open fun onResume() {}
    open fun onPause() {}
    open fun onStop() {}
    open fun onBackground() {}
    open fun onRecycle() {}
    open fun onPlayerStart(item: Base3DData) {}
    open fun onPlayerStop() {}
    open fun onCoverFadeIn() {}
    open fun showVideoLoading() {}
    open fun hideProgress() {}
    open fun updateProgress(progress: Int) {}
    open fun getPlayTextureView(): PlayTextureView? = null
}
