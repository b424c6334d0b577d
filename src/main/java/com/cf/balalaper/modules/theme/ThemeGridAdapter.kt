/*
 * Builds the two-column theme grid. onCreateViewHolder picks a layout from the item's contentType,
 * which getItemViewType in ThemeBaseAdapter returns, and sizes the cover image from the parent's
 * width. Each holder's bind casts its item to the model that layout expects: covers show a
 * Detail's preview image, name and VIP text, titles show an IconCategoryTitle, and the footer
 * binds nothing.
 */
package com.cf.balalaper.modules.theme

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import com.cf.balalaper.binding.ItemFooterContentBinding
import com.cf.balalaper.binding.ItemIconCategoryTitleBinding
import com.cf.balalaper.binding.ItemIconContentBinding
import com.cf.balalaper.common.imageloader.ImageLoader
import com.cf.balalaper.modules.common.beans.CommonPaperData
import com.cf.balalaper.modules.common.placeholder.PlaceholderDrawables
import com.cf.balalaper.modules.theme.data.BaseModel
import com.cf.balalaper.modules.theme.data.Detail
import com.cf.balalaper.modules.theme.data.IconCategoryTitle
import com.cf.balalaper.utils.DensityUtils2
import com.cmcm.cfwallpaper.R

class ThemeGridAdapter(private val ownerFragment: Fragment) : ThemeBaseAdapter(ownerFragment.requireContext()) {

    companion object {
        /**
         * Height-to-width ratio for each cover image, so a cover is about 1.3 times as tall as its
         * column is wide.
         */
        private const val rate = 1.300578f
    }

    /**
     * Sets the view height from half of the container width (minus the divider) and a fixed aspect ratio.
     */
    private fun adjustHeight(container: ViewGroup, view: View) {
        // parent.width is read only when the holder is created, and bind never changes the height,
        // so a reused holder keeps this size.
        val gap = container.width - ownerFragment.requireContext().resources.getDimensionPixelOffset(
            R.dimen.home_content_divider_size)
        // Example: a 1000 px parent with a 20 px divider gives 980 / 2 = 490 px per column, and
        // 490 * 1.300578 ≈ 637.28, stored as 637 px.
        val expectHeight = (gap / 2f) * rate

        val lp = view.layoutParams
        lp.height = expectHeight.toInt()
        view.layoutParams = lp
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 0 is a Detail cover and 3 is the footer that addLoadingItem adds. Every other type
        // is drawn as a category title, whose holder casts its item to IconCategoryTitle.
        return when (viewType) {
            0 -> {
                ItemIconContentBinding.inflate(
                    LayoutInflater.from(ownerFragment.requireContext()),
                    parent, false
                ).let {
                    // Only the cover image gets the computed height; the rest of the item keeps
                    // its inflated size.
                    adjustHeight(parent, it.ivCoverBg)
                    CoverViewHolder(it)
                }
            }
            3 -> {
                ItemFooterContentBinding.inflate(
                    LayoutInflater.from(ownerFragment.requireContext()),
                    parent, false
                ).let {
                    FooterViewHolder(it)
                }
            }
            else -> {
                ItemIconCategoryTitleBinding.inflate(
                    LayoutInflater.from(ownerFragment.requireContext()),
                    parent, false
                ).let {
                    TitleViewHolder(it)
                }
            }
        }
    }

    inner class CoverViewHolder(private val binding: ItemIconContentBinding) : BaseViewHolder<CommonPaperData, ViewBinding>(binding) {
        override fun bind(data: CommonPaperData, position: Int) {
            data as Detail


            // The placeholder is set before the load starts, which replaces whatever image a
            // recycled holder showed before.
            val placeholderRes = PlaceholderDrawables.listItemPlaceholders
            binding.ivCoverBg.setImageResource(placeholderRes)
            val previewImg = data.previewImg

            ImageLoader.loadWithTransforms(
                previewImg, binding.ivCoverBg, placeholderRes, placeholderRes,
                DensityUtils2.dpToPx(10f)
            )

            binding.title.text = data.name
            binding.vip.text = data.getVipDesc()
        }
    }

    inner class TitleViewHolder(private val binding: ItemIconCategoryTitleBinding) : BaseViewHolder<BaseModel, ViewBinding>(binding) {
        override fun bind(data: BaseModel, position: Int) {
            data as IconCategoryTitle

            // Example: a title of Cats is shown as #Cats.
            binding.text.text = "#${data.title}"
        }
    }
}
