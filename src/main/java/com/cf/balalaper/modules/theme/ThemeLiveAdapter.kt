/*
 * Builds the live theme list, where Detail cards sit among two ad layouts and the loading footer.
 * onCreateViewHolder chooses the layout from the item's contentType and sizes the whole root of
 * cards and ad items from the parent's width when the holder is created, so ad items get the same
 * height as cards. Card holders load a Detail's preview image and name. Both ad holders receive
 * the hosting activity, and the small ad holder also gets this adapter and closeAdCallback.
 */
package com.cf.balalaper.modules.theme

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import com.cf.balalaper.binding.ItemFooterContentBinding
import com.cf.balalaper.binding.ItemHomeAdContentBinding
import com.cf.balalaper.binding.ItemHomeSmallExpressAdContentBinding
import com.cf.balalaper.binding.ThemeContentBinding
import com.cf.balalaper.common.imageloader.ImageLoader
import com.cf.balalaper.modules.common.beans.CommonPaperData
import com.cf.balalaper.modules.common.placeholder.PlaceholderDrawables
import com.cf.balalaper.modules.live.LiveAdCardViewHolder
import com.cf.balalaper.modules.live.LiveFeedAdViewHolder
import com.cf.balalaper.modules.theme.data.Detail
import com.cf.balalaper.utils.DensityUtils2
import com.cmcm.cfwallpaper.R

/**
 * closeAdCallback takes a position and is handed only to the small ad holders created for type 5.
 */
class ThemeLiveAdapter(
    private val ownerFragment: Fragment,
    private val closeAdCallback: (position: Int) -> Unit
) : ThemeBaseAdapter(ownerFragment.requireContext()) {

    /**
     * Sets the view height from half of the container width (minus the divider) and a fixed aspect ratio.
     */
    private fun adjustHeight(container: ViewGroup, view: ViewGroup) {
        val gap = container.width - ownerFragment.requireContext().resources.getDimensionPixelOffset(
            R.dimen.home_content_divider_size)
        // Example: a 1000 px parent with a 20 px divider gives 490 px per column, and 490 *
        // 1.6763005 ≈ 821.39, so each card or ad item is 821 px tall.
        val expectHeight = (gap / 2f) * 1.6763005f

        // Here the whole root view is resized, not a single image inside it.
        val lp = view.layoutParams
        lp.height = expectHeight.toInt()
        view.layoutParams = lp
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 0 is a card, 3 the footer and 5 the small ad. Every other type becomes a
        // LiveFeedAdViewHolder. Cards and both ad layouts get the same computed height.
        return when (viewType) {
            0 -> {
                ThemeContentBinding.inflate(
                    LayoutInflater.from(ownerFragment.requireContext()), parent, false
                ).let {
                    val root = it.root
                    adjustHeight(parent, root)
                    CardViewHolder(it)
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
            5 -> {
                ItemHomeSmallExpressAdContentBinding.inflate(
                    LayoutInflater.from(ownerFragment.requireContext()),
                    parent, false
                ).let {
                    val root = it.root
                    adjustHeight(parent, root)

                    LiveAdCardViewHolder(
                        ownerFragment.requireActivity(), it, this,
                        closeAdCallback
                    )
                }
            }
            else -> {
                ItemHomeAdContentBinding.inflate(
                    LayoutInflater.from(ownerFragment.requireContext()),
                    parent, false
                ).let {
                    val root = it.root
                    adjustHeight(parent, root)

                    LiveFeedAdViewHolder(ownerFragment.requireActivity(), it)
                }
            }
        }
    }


    inner class CardViewHolder(private val cardBinding: ThemeContentBinding) : BaseViewHolder<CommonPaperData, ViewBinding>(
        cardBinding) {
        override fun bind(data: CommonPaperData, position: Int) {
            data as Detail

            val placeholderRes = PlaceholderDrawables.listItemPlaceholders
            // The placeholder goes in first, replacing the previous item's image while the new
            // preview loads.
            cardBinding.ivCoverBg.setImageResource(placeholderRes)
            val previewImg = data.previewImg

            ImageLoader.loadWithTransforms(
                previewImg, cardBinding.ivCoverBg, placeholderRes, placeholderRes,
                DensityUtils2.dpToPx(10f)
            )
            // Unlike the grid cover, a card shows only the name and no VIP text.
            cardBinding.tvTitle.text = data.name
        }
    }
}
