/*
 * Shows a grid of square melody effect cells, each with a thumbnail or a placeholder, a VIP badge
 * and a selected background. onCreateViewHolder inflates the cell, the holder's bind draws one
 * MelodyEffect from the data inherited from BaseAdapter, and selectEffect changes the selected
 * flags in that data and asks for the affected rows to be redrawn so bind shows the new state.
 */
package com.cf.balalaper.modules.melody.detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cf.balalaper.binding.ItemIslandPetBinding
import com.cf.balalaper.common.imageloader.ImageLoader
import com.cf.balalaper.modules.common.adapter.BaseAdapter
import com.cf.balalaper.modules.melody.MelodyEffect

/**
 * 旋律效果列表适配器
 */
class MelodyEffectAdapter(
    val context: Context,
    val itemSize: Int,
) : BaseAdapter<MelodyEffect, ItemIslandPetBinding, MelodyEffectAdapter.MelodyEffectViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MelodyEffectViewHolder(
            ItemIslandPetBinding.inflate(
                LayoutInflater.from(context),
                parent,
                false
            )
        )
    }

    inner class MelodyEffectViewHolder(binding: ItemIslandPetBinding) :
        BaseAdapter.BaseViewHolder<MelodyEffect, ItemIslandPetBinding>(binding) {

        override fun bind(item: MelodyEffect, position: Int) {
            binding.root.apply {
                // The root is set to itemSize on both sides on every bind, so each cell is a
                // square of the size given to the adapter.
                layoutParams = layoutParams.apply {
                    width = itemSize
                    height = itemSize
                }
            }
            // An empty thumbnail_url shows the petNone placeholder instead of loading an image.
            // Both branches set both views because holders are reused across data.
            if (item.thumbnail_url.isNotEmpty()) {
                binding.petNone.visibility = View.GONE
                binding.pet.visibility = View.VISIBLE
                ImageLoader.loadWithFade(item.thumbnail_url, binding.pet)
            } else {
                binding.petNone.visibility = View.VISIBLE
                binding.pet.visibility = View.GONE
            }
            binding.petVip.visibility = if (item.isVip()) View.VISIBLE else View.GONE
            // The background's selected state comes from the item's selected flag, which
            // selectEffect changes before asking for a rebind.
            binding.petBg.isSelected = item.selected
        }
    }

    fun selectEffect(effect: MelodyEffect) {
        if(data.isNullOrEmpty()) return
        // Both indices start at 0, so if no item was selected before, or none matches effect.id,
        // row 0 is refreshed in place of the missing one.
        var old = 0
        var new = 0
        for (i in data.indices) {
            val item = data[i]
            if (item.id == effect.id) {
                item.selected = true
                new = i
            } else if (item.selected) {
                item.selected = false
                old = i
            }
        }
        notifyItemChanged(old)
        notifyItemChanged(new)
    }
}
