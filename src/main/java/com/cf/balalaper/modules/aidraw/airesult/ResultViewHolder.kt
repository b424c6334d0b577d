/*
 * Fills one result cell from an AiResultRenderData in one of three states. Type 1 shows the image
 * at localPath. Any other type shows the task's drawing URL once the task is finished. Until then,
 * a loading drawable and a tip take the image's place. Each branch sets the visibility of all
 * three views, because holders are recycled. Without this, a cell that once showed a loading state
 * could keep that state after being rebound to a finished item.
 */
package com.cf.balalaper.modules.aidraw.airesult

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.cf.balalaper.binding.AidrawResultItemBinding
import com.cf.balalaper.common.imageloader.ImageLoader
import com.cf.balalaper.modules.aidraw.airesult.render.AiResultRenderData
import com.cmcm.cfwallpaper.R

internal class ResultViewHolder(private val binding: AidrawResultItemBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(data: AiResultRenderData) {
        if (data.type == 1) {
            binding.image.isVisible = true
            binding.loadingImage.isGone = true
            binding.loadingTip.isGone = true
            ImageLoader.loadWithFade(data.localPath, binding.image)
        } else {
            val task = data.task
            // Used only when type is not 1, so a type 1 item is shown from its local file whatever
            // the task's state.
            if (task.isFinished()) {
                binding.image.isVisible = true
                binding.loadingImage.isGone = true
                binding.loadingTip.isGone = true
                ImageLoader.loadWithFade(
                    task.drawingImgUrl,
                    binding.image,
                )
            } else {
                binding.image.isGone = true
                binding.loadingImage.isVisible = true
                binding.loadingTip.isVisible = true
                ImageLoader.loadResource(R.drawable.aidraw_result_loading, binding.loadingImage)
            }
        }
    }
}
