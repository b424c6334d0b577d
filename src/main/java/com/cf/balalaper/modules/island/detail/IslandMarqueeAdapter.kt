/*
 * Shows IslandMarquee entries as square cells in a RecyclerView and tracks which one is selected.
 * onCreateViewHolder inflates an ItemIslandPetBinding for each cell. MarqueeHolder.bind paints the
 * cell from the item's thumbnail, VIP state and selected flag. selectMarquee moves the selected
 * flag within the adapter's data and refreshes the rows it changed, so that bind redraws them.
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
import com.cf.balalaper.modules.island.IslandMarquee

class IslandMarqueeAdapter(val context: Context, val imageSize: Int) :
    BaseAdapter<IslandMarquee, ItemIslandPetBinding, IslandMarqueeAdapter.MarqueeHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemIslandPetBinding.inflate(
            LayoutInflater.from(
                context
            ), parent, false
        )
        return MarqueeHolder(binding)
    }


    inner class MarqueeHolder(binding: ItemIslandPetBinding) :
        BaseViewHolder<IslandMarquee, ItemIslandPetBinding>(binding) {

        override fun bind(item: IslandMarquee, pos: Int) = binding.run {
            // Each cell is forced to imageSize by imageSize pixels, and assigning layoutParams
            // back makes the view apply the new size.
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
            petVip.visibility = if (item.isVip()) View.VISIBLE else View.GONE
            // The background's selected state follows item.selected, which selectMarquee keeps up
            // to date.
            petBg.isSelected = item.selected
        }
    }

    fun selectMarquee(marquee: IslandMarquee) {
        if (data.isEmpty()) {
            return
        }
        // Both indices start at 0, so row 0 is refreshed when no other item was selected. For
        // example, with ids [a, b, c] and b selected, selecting c clears b (removeIndex 1), sets c
        // (addIndex 2) and refreshes rows 1 and 2.
        var removeIndex = 0
        var addIndex = 0
        val size = data.size
        if (size > 0)
            for (i in 0 until size) {
                val m = data[i]
                if (m.id == marquee.id) {
                    m.selected = true
                    addIndex = i
                } else {
                    if (m.selected) {
                        m.selected = false
                        removeIndex = i
                    }
                }
            }
        notifyItemChanged(removeIndex)
        notifyItemChanged(addIndex)
    }
}
