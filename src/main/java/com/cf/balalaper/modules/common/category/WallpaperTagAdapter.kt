/*
 * Lists wallpaper tags in a RecyclerView, each cell showing the tag's name over a background, plus
 * its icon. Which cell is highlighted is decided in bind by asking the TagCountProvider for the
 * current selected id.
 */
package com.cf.balalaper.modules.common.category

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cf.balalaper.binding.ItemDefaultCategoryBinding
import com.cf.balalaper.common.imageloader.ImageLoader
import com.cf.balalaper.modules.common.adapter.BaseAdapter
import com.cf.balalaper.modules.common.beans.WallpaperTag
import com.cmcm.cfwallpaper.R

class WallpaperTagAdapter(
    val context: Context,
    private val selectedTagId: Int,
    val iTagSubCategoryListener: TagCountProvider
) : BaseAdapter<WallpaperTag, ItemDefaultCategoryBinding, WallpaperTagAdapter.WallpaperTagViewHolder>(context) {

    inner class WallpaperTagViewHolder(binding: ItemDefaultCategoryBinding) :
        BaseAdapter.BaseViewHolder<WallpaperTag, ItemDefaultCategoryBinding>(binding) {

        /**
         * The selected id is read again on every bind, so after the selection changes, only rows
         * that are bound again show the new highlight.
         */
        override fun bind(tag: WallpaperTag?, position: Int) {
            // A null tag leaves the recycled cell unchanged.
            tag?.let {
                binding.title.text = tag.tname

                // user has selected this tag then give it different color
                if (tag.tid == iTagSubCategoryListener.getSelectedTagId()) {
                    binding.title.setBackgroundResource(R.drawable.tag_item_cover_select)
                } else {
                    binding.title.setBackgroundResource(R.drawable.tag_item_cover)
                }

                // Loads the icon with the loader's default scale type, unlike the home category
                // cards, which ask for FIT_CENTER.
                ImageLoader.loadWithFade(tag.tag_icon, binding.ivCover)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Inflates without attaching to the parent because RecyclerView adds the view itself; the
        // view type is ignored since every cell uses one layout.
        val binding =
            ItemDefaultCategoryBinding.inflate(LayoutInflater.from(context), parent, false)
        return WallpaperTagViewHolder(binding)
    }
}
