/*
 * Drives a two-column wallpaper feed in a RecyclerView that mixes wallpaper cards, one header
 * slot, a footer placeholder and several kinds of ad card. getItemViewType returns each item's
 * getContentType(), and onCreateViewHolder maps that number to a binding and holder, fixing
 * grid-cell heights from the parent width. adMode is fixed at construction and decides what the
 * header slot holds and whether wallpaper cards show author info. updateData diffs the new list
 * against the current one before swapping it in, and the vip flag set by updateVip is read again
 * each time a wallpaper card binds.
 */
package com.cf.balalaper.modules.staticcontent

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.cf.balalaper.binding.HomeTabHeaderContainerBinding
import com.cf.balalaper.binding.ItemFooterContentBinding
import com.cf.balalaper.binding.ItemHomeAdContentBinding
import com.cf.balalaper.binding.ItemHomeContentBinding
import com.cf.balalaper.binding.ItemHomeHorizontalAdContentBinding
import com.cf.balalaper.binding.ItemHomeSmallExpressAdContentBinding
import com.cf.balalaper.common.imageloader.ImageLoader
import com.cf.balalaper.common.rpc.proxies.AccountManagerProxy
import com.cf.balalaper.modules.common.adapter.BaseAdapter
import com.cf.balalaper.modules.common.beans.AdData
import com.cf.balalaper.modules.common.beans.CommonPaperData
import com.cf.balalaper.modules.common.beans.staticwp.StaticWallpaper
import com.cf.balalaper.modules.common.category.BaseRecommendSubCategory
import com.cf.balalaper.modules.live.LiveFeedAdViewHolder
import com.cf.balalaper.modules.live.LiveAdCardViewHolder
import com.cf.balalaper.modules.live.LiveItemViewHolder
import com.cmcm.cfwallpaper.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * closeAdCallback is only handed on to the small express ad holders (type 5); loadPic gets the
 * cover URL plus the cover and background image views for every wallpaper card.
 */
class StaticContentAdapter(
    val ownerFragment: Fragment,
    private val adMode: Int,
    private var closeAdCallback: (Int) -> Unit,
    val loadPic: (url: String, img: ImageView, blurrImg: ImageView) -> Unit
) : BaseAdapter<CommonPaperData, ViewBinding, BaseAdapter.BaseViewHolder<CommonPaperData, ViewBinding>>(ownerFragment.requireContext()) {
    /**
     * Read in setVipFlag at bind time, so a change reaches only rows that are bound again.
     */
    private var vip = false

    /**
     * 头部面板的回调
     */
    private var onAdAction: ((pos: Int) -> Unit)? = null
    private var onAdPosition: ((pos: Int) -> Unit)? = null
    private var onAdLifecycle: ((source: Context, type: Int) -> Unit)? = null

    /**
     * Written on tag selection and not read anywhere in this class.
     */
    private var selectedIndex = -1  // 标签面板当前选中的位置

    fun setOnAdAction(callback: ((pos: Int) -> Unit)?) {
        onAdAction = callback
    }

    fun setOnAdPosition(callback: ((pos: Int) -> Unit)?) {
        onAdPosition = callback
    }

    fun setOnAdLifecycle(callback: ((source: Context, type: Int) -> Unit)?) {
        onAdLifecycle = callback
    }

    /**
     * Both accessors return the same constructor value.
     */
    fun getAdModeValue(): Int = adMode
    fun getAdModeRaw(): Int = adMode

    // 按两列的宽度及固定宽高比计算条目高度
    private fun adjustHeight(parent: ViewGroup, itemView: ViewGroup) {
        val totalWidth =
            parent.width - ownerFragment.resources.getDimensionPixelOffset(R.dimen.home_content_divider_size)
        val height = totalWidth / 2.0f * 1.6763005f
        val params = itemView.layoutParams
        params.height = height.toInt()
        itemView.layoutParams = params
    }

    /**
     * The diff is computed against the current list with move detection on. The new list is stored
     * before dispatchUpdatesTo, so the rebinds it triggers read the new items. If anything throws,
     * the new list is still stored but no change notification is sent from here.
     */
    fun updateData(newData: ArrayList<CommonPaperData>) {
        try {
            val oldDataList = getData()
            val diffUtil = WallpaperDiffCallback(oldDataList, newData)
            val result: DiffUtil.DiffResult = DiffUtil.calculateDiff(diffUtil, true)
            setData(newData)
            result.dispatchUpdatesTo(this)
        } catch (e: Exception) {
            setData(newData)
            e.printStackTrace()
        }
    }

    /**
     * Builds the header content once in init; bind does nothing, so a recycled header keeps what
     * it was first given.
     */
    inner class AdSlotViewHolder(
        containerBinding: HomeTabHeaderContainerBinding
    ) :
        BaseAdapter.BaseViewHolder<CommonPaperData, ViewBinding>(containerBinding) {
        init {
            val adContainer = when (adMode) {
                -1 -> {
                    object : BaseRecommendSubCategory(ownerFragment, 2) {
                        override fun onAppSkinClick(context: Context) {
                            super.onAppSkinClick(context)
                            onAdLifecycle?.invoke(context, 2)
                        }

                        override fun onTextLockerClick(context: Context) {
                            super.onTextLockerClick(context)
                            onAdLifecycle?.invoke(context, 3)
                        }

                        override fun onChargeClick(context: Context) {
                            super.onChargeClick(context)
                            onAdLifecycle?.invoke(context, 4)
                        }

                        override fun onCallShowClick(context: Context) {
                            super.onCallShowClick(context)
                            onAdLifecycle?.invoke(context, 5)
                        }
                    }.createView()
                }

                -2 -> {
                    null
                }

                else -> {
                    // In any other mode the tag panel's sort changes go to onAdAction, and its tag
                    // picks go to selectedIndex and onAdPosition.
                    StaticTagPanel(ownerFragment, adMode).let {
                        it.onSortChanged = { index: Int ->
                            onAdAction?.invoke(index)
                        }
                        it.onTagSelected = { index: Int ->
                            selectedIndex = index
                            onAdPosition?.invoke(index)
                        }
                        it.createView()
                    }
                }
            }

            if (adContainer == null) {
                containerBinding.root.visibility = View.GONE
            } else {
                containerBinding.categoryContainer.addView(adContainer)
            }
        }

        override fun bind(data: CommonPaperData?, position: Int) {
            /*ad-slot不需要设置任何数据,全部内容都已经在初始化时设置完成*/
        }
    }

    /**
     * Types 0, 5 and any unlisted type get the computed grid height. Types 2, 3 and 4 keep the
     * height from their layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = when (viewType) {
            0 -> {   // static item
                val itemViewBinding: ItemHomeContentBinding = ItemHomeContentBinding.inflate(
                    LayoutInflater.from(ownerFragment.requireContext()),
                    parent,
                    false
                )
                adjustHeight(parent, itemViewBinding.root)
                HomeStaticContentViewHolder(itemViewBinding)
            }

            2 -> {   // header container
                val containerBinding = HomeTabHeaderContainerBinding
                    .inflate(LayoutInflater.from(ownerFragment.requireContext()), parent, false)

                AdSlotViewHolder(containerBinding)
            }

            3 -> {   // footer
                val itemViewBinding = ItemFooterContentBinding.inflate(
                    LayoutInflater.from(ownerFragment.requireContext()),
                    parent,
                    false
                )
                PlaceholderViewHolder(itemViewBinding)
            }

            4 -> {
                LiveItemViewHolder(
                    ownerFragment.requireActivity(),
                    ItemHomeHorizontalAdContentBinding.inflate(
                        LayoutInflater.from(ownerFragment.requireContext()),
                        parent,
                        false
                    )
                )
            }

            5 -> {
                ItemHomeSmallExpressAdContentBinding.inflate(
                    LayoutInflater.from(ownerFragment.requireContext()), parent, false
                ).let { itemViewBinding ->
                    adjustHeight(parent, itemViewBinding.root)
                    // Gets this adapter and closeAdCallback, so the card can act on the list when
                    // its ad is closed.
                    LiveAdCardViewHolder(
                        ownerFragment.requireActivity(),
                        itemViewBinding,
                        this,
                        closeAdCallback
                    )
                }
            }

            else -> {
                ItemHomeAdContentBinding.inflate(
                    LayoutInflater.from(ownerFragment.requireContext()), parent, false
                ).let { itemViewBinding ->
                    adjustHeight(parent, itemViewBinding.root)
                    LiveFeedAdViewHolder(
                        ownerFragment.requireActivity(),
                        itemViewBinding,
                    )
                }
            }
        }
        return holder
    }

    override fun getItemViewType(position: Int): Int {
        return getItem(position).getContentType()
    }

    inner class PlaceholderViewHolder(view: ItemFooterContentBinding) :
        BaseViewHolder<CommonPaperData, ViewBinding>(view) {
        override fun bind(data: CommonPaperData?, position: Int) {
        }
    }

    /**
     * With notifyDataChanged false, cards already on screen keep their old tag until they are
     * rebound.
     */
    fun updateVip(vip: Boolean, notifyDataChanged: Boolean) {
        this.vip = vip
        if (notifyDataChanged) {
            notifyDataSetChanged()
        }
    }

    inner class HomeStaticContentViewHolder(binding: ItemHomeContentBinding) :
        BaseViewHolder<CommonPaperData, ItemHomeContentBinding>(binding) {

        /**
         * The update is posted to the main dispatcher, so it runs after bind returns. For example,
         * price 3 with ptype 1 shows the tag, with v_icon if vip or a promotion is active and
         * preview_price_fish otherwise. A price of 0 or a ptype of 0 hides the tag.
         */
        private fun setVipFlag(wallpaper: StaticWallpaper, itemBinding: ItemHomeContentBinding) {
            GlobalScope.launch(Dispatchers.Main) {
                if (wallpaper.price > 0 && wallpaper.ptype != 0) {
                    itemBinding.vipTag.visibility = View.VISIBLE
                    val vipOrPromotion = vip || AccountManagerProxy.isPromotion()

                    // 根据结果加载不同的 drawable
                    if (vipOrPromotion) {
                        itemBinding.vipTag.setImageResource(R.drawable.v_icon)
                    } else {
                        itemBinding.vipTag.setImageResource(R.drawable.preview_price_fish)
                    }
                } else {
                    itemBinding.vipTag.visibility = View.GONE
                }
            }
        }

        private fun setAuthorInfo(wallpaper: StaticWallpaper, itemBinding: ItemHomeContentBinding) {
            // Author info shows only in mode -2, the same mode that hides the header. The avatar
            // and name views are looked up by id inside the included authorInfo layout.
            if (adMode == -2) {
                itemBinding.authorInfo.visibility = View.VISIBLE
                val avatar = itemBinding.authorInfo.findViewById<ImageView>(R.id.iv_author_avatar)
                val authorName = itemBinding.authorInfo.findViewById<TextView>(R.id.tv_author_name)

                ImageLoader.loadWithTransforms(
                    wallpaper.author_img,
                    avatar,
                    R.drawable.user_default_icon,
                    R.drawable.user_default_icon,
                )
                authorName.text = wallpaper.author

            } else {
                itemBinding.authorInfo.visibility = View.GONE
            }
        }

        /**
         * A null item leaves the views showing the previous row's content. Type-0 items must be
         * StaticWallpaper, or the cast throws ClassCastException. A missing cover URL is passed to
         * loadPic as an empty string.
         */
        override fun bind(data: CommonPaperData?, position: Int) {
            data?.let {
                val wallpaper = it as StaticWallpaper
                binding.title.text = wallpaper.wname
                binding.likeNum.text = wallpaper.mobile_likes.toString()
                setVipFlag(wallpaper, binding)
                setAuthorInfo(wallpaper, binding)
                loadPic.invoke(wallpaper.mobile_file_640 ?: "", binding.ivCover, binding.ivCoverBg)
            }
        }
    }

    /**
     * True when any item has content type 3, the footer type.
     */
    fun hasPlaceholder(): Boolean {
        return getData().any { it.getContentType() == 3 }
    }

    /**
     * Several AdData items may share one helper, so distinct lets each helper evict its cache only
     * once. A null helper survives distinct as a single null and is skipped by the safe call.
     */
    fun loadAds() {
        // 过滤出 AdData 类型的对象，对其广告助手去重后逐个处理
        mData.filterIsInstance<AdData>().map { it.listFeedAdHelper }.distinct().forEach {
            it?.evictCache()
        }
    }
}
