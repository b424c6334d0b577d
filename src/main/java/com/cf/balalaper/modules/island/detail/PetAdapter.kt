/*
 * Shows IslandPet entries as square cells and keeps one of them marked as selected. PetHolder.bind
 * sizes each cell to imageSize. It shows the GIF thumbnail through ImageLoader, or the petNone
 * placeholder when the URL is empty, and it sets the VIP badge from isVipPet and the background
 * from item.selected. selectPet changes those selected flags in the adapter's data and asks for
 * the changed rows to be bound again.
 */
package com.cf.balalaper.modules.island.detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cf.balalaper.binding.ItemIslandPetBinding
import com.cf.balalaper.common.imageloader.ImageLoader
import com.cf.balalaper.modules.common.adapter.BaseAdapter
import com.cf.balalaper.modules.island.IslandPet

class PetAdapter(val context: Context, val imageSize: Int) :
    BaseAdapter<IslandPet, ItemIslandPetBinding, PetAdapter.PetHolder>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemIslandPetBinding.inflate(
            LayoutInflater.from(
                context
            ), parent, false
        )
        return PetHolder(binding)
    }


    inner class PetHolder(binding: ItemIslandPetBinding) :
        BaseViewHolder<IslandPet, ItemIslandPetBinding>(binding) {

        override fun bind(item: IslandPet, pos: Int) = binding.run {
            // The layout params are changed in place and then set back, so the new width and
            // height take effect on the root view.
            val lp = root.layoutParams
            lp.width = imageSize
            lp.height = imageSize
            root.layoutParams = lp
            if (item.thumbnail_url.isNotEmpty()) {
                petNone.visibility = View.GONE
                pet.visibility = View.VISIBLE
                ImageLoader.loadGif(item.thumbnail_url, pet)
            } else {
                petNone.visibility = View.VISIBLE
                pet.visibility = View.GONE
            }
            petVip.visibility = if (item.isVipPet()) View.VISIBLE else View.GONE
            petBg.isSelected = item.selected
        }
    }

    /**
     * Matches by pet_id, so a different IslandPet object with the same pet_id selects the same
     * row.
     */
    fun selectPet(petSelected: IslandPet) {
        if (data.isEmpty()) {
            return
        }
        // If no other pet was selected, removeIndex stays 0 and row 0 is bound again as well.
        var removeIndex = 0
        var addIndex = 0
        val size = data.size
        if (size > 0)
            for (i in 0 until size) {
                val pet = data[i]
                if (pet.pet_id == petSelected.pet_id) {
                    pet.selected = true
                    addIndex = i
                } else {
                    if (pet.selected) {
                        pet.selected = false
                        removeIndex = i
                    }
                }
            }
        notifyItemChanged(removeIndex)
        notifyItemChanged(addIndex)
    }
}
