/*
 * Shows each WorksStyle as a square tile in a RecyclerView. The holder made in onCreateViewHolder
 * sizes the thumbnail frame to itemSize on every bind. It then loads the big thumbnail with 8dp
 * rounded corners at that same size, and fills in the name, VIP badge and flag icon. BaseAdapter
 * supplies the item list and calls bind.
 */
package com.cf.balalaper.modules.aidraw.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cf.balalaper.binding.WorkStyle1Binding
import com.cf.balalaper.common.imageloader.ImageLoader
import com.cf.balalaper.modules.ai.WorksStyle
import com.cf.balalaper.modules.common.adapter.BaseAdapter
import com.cf.balalaper.utils.DensityUtils2
import com.cmcm.cfwallpaper.R

class AiHomeAdapter(val context: Context, val itemSize: Int) :
    BaseAdapter<WorksStyle, WorkStyle1Binding, AiHomeAdapter.ItemViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = WorkStyle1Binding.inflate(LayoutInflater.from(context), parent, false)
        return ItemViewHolder(binding)
    }

    inner class ItemViewHolder(binding: WorkStyle1Binding) :
        BaseAdapter.BaseViewHolder<WorksStyle, WorkStyle1Binding>(binding) {

        override fun bind(d: WorksStyle, position: Int) {
            // Width and height both become itemSize, and the params are assigned back so the frame
            // lays out again as a square that matches the requested image size.
            val lp = binding.thumbFrame.layoutParams
            lp.width = itemSize
            lp.height = itemSize
            binding.thumbFrame.layoutParams = lp
            // load
            ImageLoader.loadWithSizeAndTransforms(
                d.big_thumbnail_url,
                binding.thumbImage,
                R.drawable.ai_home_item_placeholder,
                R.drawable.ai_home_item_placeholder,
                DensityUtils2.dpToPx(8.0f),
                targetW = itemSize,
                targetH = itemSize
            )

            binding.styleName.text = d.name
            // Both branches set visibility because a recycled holder keeps the badge state of its
            // previous item; GONE also frees the badge's space.
            binding.vipTagIcon.visibility = if (d.isVipStyle()) View.VISIBLE else View.GONE
            binding.tagIcon.setImageResource(d.getFlagResId())
        }

    }
}
