/*
 * Shows home category cards in a RecyclerView: BaseAdapter supplies the list and calls each
 * holder's bind, and onCreateViewHolder inflates the one card layout for every view type. Each
 * card shows a title, a badge chosen from the tag string and a cover image, and a tap hands the
 * entry's type string to the caller's itemClick callback.
 */
package com.cf.balalaper.modules.common.category

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cf.balalaper.binding.ItemHomeCategoryBinding
import com.cf.balalaper.common.imageloader.ImageLoader
import com.cf.balalaper.common.imageloader.ScaleType
import com.cf.balalaper.modules.common.adapter.BaseAdapter
import com.cmcm.cfwallpaper.R

class HomeCategoryAdapter(
    val context: Context,
    val itemClick: (String) -> Unit
) : BaseAdapter<HomeCategoryBean, ItemHomeCategoryBinding, HomeCategoryAdapter.HomeCategoryViewHolder>(context) {

    inner class HomeCategoryViewHolder(binding: ItemHomeCategoryBinding) :
        BaseAdapter.BaseViewHolder<HomeCategoryBean, ItemHomeCategoryBinding>(binding) {

        /**
         * Maps "new" and "hot" to their badge drawables; any other tag gives 0, which clears the
         * badge image.
         */
        fun tagIconRes(tagType: String): Int {
            return when (tagType) {
                "new" -> R.drawable.icon_new
                "hot" -> R.drawable.icon_hot
                else -> 0
            }
        }

        override fun bind(item: HomeCategoryBean?, position: Int) {
            // A null item leaves the recycled card showing whatever it held before.
            item?.let {
                binding.title.text = item.title
                binding.tag.setImageResource(tagIconRes(item.tagType))
                ImageLoader.loadWithFade(item.imgUrl, binding.ivCover, scaleType = ScaleType.FIT_CENTER)

                binding.root.setOnClickListener {
                    itemClick(item.type)
                }
            }
        }
    }

    /**
     * The view type is ignored because every cell uses the same card layout.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val binding =
            ItemHomeCategoryBinding.inflate(LayoutInflater.from(context), parent, false)
        return HomeCategoryViewHolder(binding)
    }
}
