/*
 * Binds color swatches that can be selected; each one shows its color at full opacity and a
 * background when it is selected. selectedItem and pickSelected find the selected item, and when
 * none is selected they select the first item and refresh its row. selectColor moves the selection
 * to the item with a matching id and refreshes both the old and the new rows.
 */
package com.cf.balalaper.modules.melody.detail

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cf.balalaper.binding.ItemMelodyColorBinding
import com.cf.balalaper.modules.common.adapter.BaseAdapter
import com.cf.balalaper.modules.melody.MelodyColorItem
import com.cf.balalaper.modules.music.util.ColorUtils

class MelodyColorAdapter(val context: Context) :
    BaseAdapter<MelodyColorItem, ItemMelodyColorBinding, MelodyColorAdapter.ColorViewHolder>(
        context
    ) {

    inner class ColorViewHolder(binding: ItemMelodyColorBinding) :
        BaseAdapter.BaseViewHolder<MelodyColorItem, ItemMelodyColorBinding>(binding) {
        override fun bind(item: MelodyColorItem, position: Int) {
            // mutate gives this view its own drawable state, so setColor does not tint other
            // swatches that share the same background drawable.
            binding.bg.visibility = if (item.selected) View.VISIBLE else View.GONE
            (binding.color.background.mutate() as GradientDrawable).setColor(
                ColorUtils.withAlpha(
                    item.color,
                    255
                )
            );
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val binding =
            ItemMelodyColorBinding.inflate(LayoutInflater.from(context), parent, false)
        return ColorViewHolder(binding)
    }

    /**
     * Returns null only when the data is null or empty; otherwise it falls back to selecting index
     * 0.
     */
    fun selectedItem(): MelodyColorItem? {
        if (data.isNullOrEmpty()) return null
        for (it in data) {
            if (it.selected) return it
        }
        data[0].selected = true
        notifyItemChanged(0)
        return data[0]
    }

    fun selectColor(color: MelodyColorItem) {
        if (data.isNullOrEmpty()) return

        // Both indices default to 0. If nothing was selected before, or no id matches, row 0 is
        // refreshed instead. Example: row 2 is selected and item 4 is tapped, so row 2 is cleared
        // and rows 2 and 4 are notified.
        var unselected = 0;
        var selected = 0;
        data.forEachIndexed { index, item ->
            if (item.id == color.id) {
                item.selected = true
                selected = index;
            } else if (item.selected) {
                item.selected = false;
                unselected = index;
            }
        }

        notifyItemChanged(unselected);
        notifyItemChanged(selected);
    }

    fun pickSelected(cb: (item: MelodyColorItem?, position: Int) -> Unit) {
        if (data.isNullOrEmpty()) {
            cb(null, -1)
            return
        }
        data.forEachIndexed { index, item ->
            if (item.selected) {
                cb(item, index)
                // forEachIndexed is inline, so this return leaves pickSelected itself; cb
                // therefore runs exactly once, with -1 as the position only for empty data.
                return
            }
        }
        data[0].selected = true
        notifyItemChanged(0)
        cb(data[0], 0)
    }
}
