/*
 * Binds the 3D wallpaper home grid, where each item's contentType picks a holder for a wallpaper
 * cell, a footer, or one of two ad cards. Wallpaper and ad cells get a fixed height worked out
 * from the parent's width. submitList diffs the new list against the held one before swapping it
 * in. Each wallpaper holder reads the adapter-wide VIP flag to pick its tag icon. Cover images are
 * drawn only through the optional imageLoader.
 */
package com.cf.balalaper.modules.wp3d.homelist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.cf.balalaper.binding.ItemFooterContentBinding
import com.cf.balalaper.binding.ItemHomeAdContentBinding
import com.cf.balalaper.binding.ItemHomeContentBinding
import com.cf.balalaper.binding.ItemHomeSmallExpressAdContentBinding
import com.cf.balalaper.common.rpc.proxies.AccountManagerProxy
import com.cf.balalaper.modules.common.adapter.BaseAdapter
import com.cf.balalaper.modules.common.beans.CommonPaperData
import com.cf.balalaper.modules.live.LiveFeedAdViewHolder
import com.cf.balalaper.modules.live.LiveAdCardViewHolder
import com.cf.balalaper.modules.wp3d.bean.Base3DData
import com.cf.balalaper.modules.wp3d.bean.Wp3DItemData
import com.cmcm.cfwallpaper.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class Wp3DListAdapter(
    private val ownerFragment: Fragment,
    private var closeAdCallback: (pos: Int) -> Unit,
    val imageLoader: ((url: String, view: ImageView, imgBg: ImageView) -> Unit)?,
) : BaseAdapter<CommonPaperData, ViewBinding, BaseAdapter.BaseViewHolder<CommonPaperData, ViewBinding>>(ownerFragment.requireContext()) {
    /**
     * Wallpaper cells read this when they bind. Changing it redraws visible cells only when
     * setVipFlag is called with notify = true.
     */
    private var vipFlag = false

    // Item height is a fixed multiple of the two-column item width
    private fun adjustItemHeight(parent: ViewGroup, target: ViewGroup) {
        // Half the parent width less one divider gives the column width. For example, a 1080 px
        // parent with a 20 px divider gives (1080 - 20) / 2 = 530, and 530 × 1.6763005 ≈ 888.4,
        // which truncates to 888 px.
        val viewWidth =
            (parent.width - ownerFragment.requireContext().resources.getDimensionPixelOffset(R.dimen.home_content_divider_size)) / 2f
        val viewHeight = viewWidth * 1.6763005f
        val viewParams = target.layoutParams
        viewParams.height = viewHeight.toInt()
        target.layoutParams = viewParams
    }

    fun submitList(newList: ArrayList<CommonPaperData>) {
        try {
            val oldDataList = data
            // The diff must be taken against the old list before setData replaces it.
            // Dispatching afterwards makes the reported positions match the new data.
            val result = DiffUtil.calculateDiff(Wp3DItemDiffCallback(oldDataList, newList), true)
            setData(newList)
            result.dispatchUpdatesTo(this)
        } catch (e: Exception) {
            // If building or dispatching the diff throws, for example from the casts in
            // Wp3DItemDiffCallback when a footer or ad entry is in a list, the new list is still
            // stored, but without the dispatched diff.
            setData(newList)
            e.printStackTrace()
        }
    }

    override fun getItemViewType(position: Int): Int {
        // contentType is used directly as the view type, so its values must match the cases in
        // onCreateViewHolder.
        return getItem(position).contentType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // 0 is a wallpaper cell, 3 the footer, 5 a small ad card, and any other value gets the
        // feed ad layout. Only the footer keeps its inflated height.
        when (viewType) {
            0 -> {
                val binding = ItemHomeContentBinding.inflate(LayoutInflater.from(ownerFragment.requireContext()), parent, false)
                val layout = binding.root
                adjustItemHeight(parent, layout)
                return HomeWp3DItemViewHolder(binding)
            }

            3 -> {
                val bind = ItemFooterContentBinding.inflate(LayoutInflater.from(ownerFragment.requireContext()), parent, false)
                return Base3DViewHolder(bind)
            }

            5 -> {
                val binding = ItemHomeSmallExpressAdContentBinding.inflate(LayoutInflater.from(ownerFragment.requireContext()), parent, false)
                val view = binding.root
                adjustItemHeight(parent, view)
                // Only this ad holder receives the adapter and closeAdCallback, whose argument is
                // a position.
                return LiveAdCardViewHolder(ownerFragment.requireActivity(), binding, this, closeAdCallback)
            }

            else -> {
                val binding = ItemHomeAdContentBinding.inflate(LayoutInflater.from(ownerFragment.requireContext()), parent, false)
                val view = binding.root
                adjustItemHeight(parent, view)
                return LiveFeedAdViewHolder(ownerFragment.requireActivity(), binding)
            }
        }
    }

    fun setVipFlag(vipFlag: Boolean, notify: Boolean = false) {
        this.vipFlag = vipFlag
        if (notify) {
            // This is a full rebind, since the flag affects the tag icon of every wallpaper cell.
            notifyDataSetChanged()
        }
    }

    fun release() {

    }

    /**
     * Returns true as soon as any item's contentType is 3, the value onCreateViewHolder maps to
     * the footer layout. An empty list gives false.
     */
    fun hasVideoItem(): Boolean {
        data.forEach {
            if (it.contentType == 3) {
                return true
            }
        }
        return false
    }

    inner class HomeWp3DItemViewHolder(with: ItemHomeContentBinding) :
        BaseViewHolder<CommonPaperData, ViewBinding>(with) {
        /**
         * A ptype of 2 or 0 hides the tag. Any other ptype shows it with v_icon when vipFlag or
         * AccountManagerProxy.isPromotion() is true, and with preview_price_fish otherwise. The
         * work is posted to the main thread, so the tag changes after bind returns.
         */
        private fun setVipFlag(data: Wp3DItemData, binding: ItemHomeContentBinding) {
            GlobalScope.launch(Dispatchers.Main) {
                if (data.ptype == 2) {
                    binding.vipTag.visibility = View.GONE
                    return@launch
                }
                if (data.ptype == 0) {
                    binding.vipTag.visibility = View.GONE
                    return@launch
                }
                binding.vipTag.visibility = View.VISIBLE
                if (vipFlag) {
                    binding.vipTag.setImageResource(R.drawable.v_icon)
                    return@launch
                }
                if (AccountManagerProxy.isPromotion()) {
                    binding.vipTag.setImageResource(R.drawable.v_icon)
                } else {
                    binding.vipTag.setImageResource(R.drawable.preview_price_fish)
                }
            }
        }

        private fun hideBadge(data: Wp3DItemData, binding: ItemHomeContentBinding) {
            binding.authorInfo.visibility = View.GONE
        }

        /**
         * A null item leaves the holder's views as they were from their previous binding.
         */
        override fun bind(data: CommonPaperData?, position: Int) {
            if (data !== null) {
                // This smart-casts data for the rest of the block; an item that is not a
                // Wp3DItemData throws ClassCastException.
                data as Wp3DItemData
                val viewBinding = binding as ItemHomeContentBinding
                viewBinding.title.text = data.name
                // INVISIBLE rather than GONE keeps the like count's space in the layout.
                viewBinding.likeNum.visibility = View.INVISIBLE

                setVipFlag(data, viewBinding)

                hideBadge(data, viewBinding)

                val previewImg = data.previewImg
                // Without a preview URL or an imageLoader, both cover views are left as they are.
                if (previewImg != null) {
                    imageLoader?.invoke(previewImg, viewBinding.ivCover, viewBinding.ivCoverBg)
                }
            }
        }
    }

    inner class Base3DViewHolder(with: ItemFooterContentBinding) :
        BaseViewHolder<Base3DData, ViewBinding>(with) {
        /**
         * Binding leaves the footer layout exactly as inflated.
         */
        override fun bind(data: Base3DData?, position: Int) {}
    }
}
