/*
 * Shows each MoreCategoryBean as one grid cell, with its name as the text and its drawable as the
 * background. The view holder is created here, and the inherited bind call fills it for each
 * position. A tap on a cell sends that cell's position to the callback stored in the bean.
 */
package com.cf.balalaper.modules.common.presenter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cf.balalaper.binding.HomeTabMoreGridItemBinding
import com.cf.balalaper.modules.common.adapter.BaseAdapter

class MoreCategoryAdapter(val context: Context) :
    BaseAdapter<MoreCategoryBean, HomeTabMoreGridItemBinding, MoreCategoryAdapter.CategoryViewHolder>(
        context
    ) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflating with attachToRoot false lets the cell use the parent's layout params without
        // being added to it, because RecyclerView adds the cell itself.
        val itemBinding = HomeTabMoreGridItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return CategoryViewHolder(itemBinding)
    }

    inner class CategoryViewHolder(itemBinding: HomeTabMoreGridItemBinding) :
        BaseViewHolder<MoreCategoryBean, HomeTabMoreGridItemBinding>(itemBinding) {
        override fun bind(item: MoreCategoryBean?, position: Int) {
            // A null item leaves the holder's views and click listener exactly as they were.
            if (item != null) {
                binding.gridItemText.text = item.name
                binding.gridItemText.setBackgroundResource(item.bgResId)
                // The position is captured at bind time and is the index into the list passed to
                // setData.
                binding.root.setOnClickListener {
                    item.itemClick.invoke(position)
                }
            }
        }

    }
}
