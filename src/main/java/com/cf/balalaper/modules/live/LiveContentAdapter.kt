/*
 * Feeds a two-column RecyclerView of live wallpapers, ad slots, a header and a footer, choosing a
 * view holder from each item's contentType. The owning fragment supplies the context, the activity
 * for ad holders and the header's controllers. The mode value decides which header is built and
 * whether author info is shown. updateData diffs each new list against the current one before
 * dispatching changes. loadAds clears every ad helper's cache at once and preloads ads 800 ms
 * later on the main thread; the setters' listeners are read only when header callbacks fire, so
 * they can be set after the header exists.
 */
package com.cf.balalaper.modules.live

import android.content.Context
import android.os.Handler
import android.os.Looper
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
import com.cf.balalaper.modules.common.beans.livewp.LiveWallpaper
import com.cf.balalaper.modules.common.category.BaseRecommendSubCategory
import com.cmcm.cfwallpaper.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * closeAdCallback reaches only the contentType 5 holder; imageLoader may be null, and then no
 * cover image is loaded by this adapter.
 */
internal class LiveContentAdapter(
    private val ownerFragment: Fragment,
    private val mode: Int,
    private var closeAdCallback: (id: Int) -> Unit,
    private val imageLoader: ((uri: String?, target: ImageView, blur: ImageView) -> Unit)?
) : BaseAdapter<CommonPaperData, ViewBinding, BaseAdapter.BaseViewHolder<CommonPaperData, ViewBinding>>(
    ownerFragment.requireContext()
) {

    /**
     * Read each time a VIP tag is drawn; setVipEnabled with isNotify rebinds all rows so a change
     * shows at once.
     */
    private var vipEnabled = false
    private var adClickListener: ((id: Int) -> Unit)? = null
    private var adSelectListener: ((position: Int) -> Unit)? = null
    private var adEventListener: ((context: Context, index: Int) -> Unit)? = null

    /**
     * Last tag index reported by the category tags controller; stays -1 until a tag is selected.
     */
    private var selectedIndex = -1

    // Items sit in two columns; each one keeps a fixed height-to-width ratio.
    private fun resizeToAspectRatio(parent: ViewGroup, root: ViewGroup) {
        // One column's width is the parent width minus one divider, halved. With a 1080 px parent
        // and a 20 px divider, (1080 - 20) / 2 = 530, and 530 * 1.6763005 ≈ 888.4, truncated to
        // 888 px.
        val itemWidth = (parent.width -
                ownerFragment.requireContext().resources.getDimensionPixelOffset(R.dimen.home_content_divider_size)) / 2f
        val height = itemWidth * 1.6763005f

        root.layoutParams.also {
            it.height = height.toInt()
            // Assigning the params back makes the view request a new layout with the changed
            // height.
            root.layoutParams = it
        }
    }

    fun getFragment(): Fragment {
        return ownerFragment
    }

    fun updateData(dataList: ArrayList<CommonPaperData>) {
        try {
            // The current list is read before setData replaces it, so the diff compares old
            // against new; detectMoves is on, so moved items are dispatched as moves.
            val oldDataList = data
            val diffResult = DiffUtil.calculateDiff(WallpaperDiffCallback(oldDataList, dataList), true)
            setData(dataList)
            diffResult.dispatchUpdatesTo(this)
        } catch (e: Exception) {
            // If diffing or dispatching throws, the new list is still stored and the stack trace
            // printed, but no diff result is dispatched.
            setData(dataList)
            e.printStackTrace()
        }
    }

    fun setAdClickListener(listener: ((cateId: Int) -> Unit)?) {
        this.adClickListener = listener
    }

    fun setAdEventListener(listener: ((context: Context, index: Int) -> Unit)?) {
        this.adEventListener = listener
    }

    fun setVipEnabled(enabled: Boolean, isNotify: Boolean = false) {
        vipEnabled = enabled
        if (isNotify) {
            notifyDataSetChanged()
        }
    }

    fun setAdSelectListener(adSelectListener: ((position: Int) -> Unit)?) {
        this.adSelectListener = adSelectListener
    }

    fun getImageLoader(): ((uri: String?, target: ImageView, blur: ImageView) -> Unit)? {
        return imageLoader
    }

    /**
     * getModeCode and getModeId return the same mode value.
     */
    fun getModeCode(): Int {
        return mode
    }

    fun getModeId(): Int {
        return mode
    }

    /**
     * Every ad item's helper drops its cache here, right away; preloading follows only after the
     * 800 ms delay, on the main looper.
     */
    fun loadAds() {
        mData.asSequence()
            .filterIsInstance<AdData>()
            .mapNotNull { it.listFeedAdHelper }
            .forEach {
                it.evictCache()
            }
        Handler(Looper.getMainLooper()).postDelayed({
            showAds()
        }, 800)
    }

    private fun showAds() {
        // If the fragment is no longer attached to an activity, nothing is preloaded.
        val activity = (ownerFragment.activity ?: return)
        mData.asSequence()
            .filterIsInstance<AdData>()
            .mapNotNull { it.listFeedAdHelper }
            .forEach {
                it.preloadAd(activity, 2)
            }
    }

    /**
     * The item's contentType is the view type, so onCreateViewHolder's branches are keyed by it.
     */
    override fun getItemViewType(position: Int): Int = getItem(position).contentType

    /**
     * contentType 3 is the type that onCreateViewHolder maps to PlaceholderViewHolder.
     */
    fun hasLiveContent(): Boolean = data.any{ it.contentType == 3 }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Types 0, 2, 3, 4 and 5 have their own holders. Any other contentType falls through to
        // LiveFeedAdViewHolder.
        return when(viewType) {
            2 -> AdViewHolder(HomeTabHeaderContainerBinding.inflate(
                LayoutInflater.from(ownerFragment.requireContext()), parent, false))

            // Wallpaper cells, small express-ad cells and the fallback feed-ad cells get the
            // aspect-ratio height; header, type 4 and placeholder cells keep their inflated
            // height.
            0 -> HomeContentViewHolder(ItemHomeContentBinding.inflate(
                LayoutInflater.from(ownerFragment.requireContext()), parent, false).apply {
                resizeToAspectRatio(parent, root)
            })

            4 -> LiveItemViewHolder(ownerFragment.requireActivity(), ItemHomeHorizontalAdContentBinding.inflate(
                LayoutInflater.from(ownerFragment.requireContext()), parent, false))

            3 -> PlaceholderViewHolder(ItemFooterContentBinding.inflate(
                LayoutInflater.from(ownerFragment.requireContext()), parent, false))

            // Only this holder receives the adapter itself and closeAdCallback.
            5 -> LiveAdCardViewHolder(ownerFragment.requireActivity(), ItemHomeSmallExpressAdContentBinding.inflate(
                LayoutInflater.from(ownerFragment.requireContext()), parent, false).also {
                resizeToAspectRatio(parent, it.root)
            }, this, closeAdCallback)

            else -> LiveFeedAdViewHolder(ownerFragment.requireActivity(), ItemHomeAdContentBinding.inflate(
                LayoutInflater.from(ownerFragment.requireContext()), parent, false).also {
                resizeToAspectRatio(parent, it.root)
            })
        }
    }

    inner class HomeContentViewHolder(binding: ItemHomeContentBinding)
        : BaseAdapter.BaseViewHolder<CommonPaperData, ViewBinding>(binding) {

        private fun setVipFlag(data: LiveWallpaper, binding: ItemHomeContentBinding) {
            // The tag is set in a main-thread coroutine, so it is applied after bind returns
            // rather than inside it.
            GlobalScope.launch(Dispatchers.Main) {
                // The tag shows only for a positive price with nonzero ptype; it uses v_icon when
                // VIP is enabled or isPromotion() is true, otherwise preview_price_fish.
                if (data.price > 0 && data.ptype != 0) {
                    binding.vipTag.visibility = View.VISIBLE
                    if (vipEnabled) {
                        binding.vipTag.setImageResource(R.drawable.v_icon)
                    } else {
                        val isPromotion = AccountManagerProxy.isPromotion()
                        if (isPromotion) {
                            binding.vipTag.setImageResource(R.drawable.v_icon)
                        } else {
                            binding.vipTag.setImageResource(R.drawable.preview_price_fish)
                        }
                    }
                } else {
                    binding.vipTag.visibility = View.GONE
                }
            }
        }

        private fun setAuthorInfo(data: LiveWallpaper, binding: ItemHomeContentBinding) {
            // Author avatar and name appear only in mode -2; every other mode hides the block.
            if (mode != -2) {
                binding.authorInfo.visibility = View.GONE
                return
            }
            binding.authorInfo.visibility = View.VISIBLE
            val icon = binding.authorInfo.findViewById<ImageView>(R.id.iv_author_avatar)
            val name = binding.authorInfo.findViewById<TextView>(R.id.tv_author_name)
            // The default user icon serves as both placeholder and error image for the avatar.
            ImageLoader.loadWithSizeAndTransforms(data.author_img, icon, R.drawable.user_default_icon, R.drawable.user_default_icon)
            name.text = data.author
        }

        override fun bind(data: CommonPaperData?, position: Int) {
            // Null data leaves the row untouched; non-null data is cast to LiveWallpaper, so every
            // contentType 0 item must be a LiveWallpaper or the cast throws.
            data?.run {
                val wallpaper = this as LiveWallpaper
                val viewBinding = binding as ItemHomeContentBinding
                viewBinding.title.text = wallpaper.wname
                viewBinding.likeNum.text = wallpaper.mobile_likes.toString()
                setVipFlag(wallpaper, viewBinding)
                setAuthorInfo(wallpaper, viewBinding)
                // Cover and background go through the optional loader; with none, the image views
                // keep what a recycled row showed before.
                getImageLoader()?.invoke(wallpaper.mobile_preview_jpg, viewBinding.ivCover, viewBinding.ivCoverBg)
            }
        }
    }

    inner class AdViewHolder(binding: HomeTabHeaderContainerBinding)
        : BaseAdapter.BaseViewHolder<CommonPaperData, ViewBinding>(binding) {

        /**
         * The header view is built once, when the holder is created. bind does nothing, so
         * later data changes never rebuild it.
         */
        init {
            // Mode -1 builds a recommend sub-category row whose four clicks run the default
            // handling and then pass indices 2 to 5 to adEventListener; mode -2 builds nothing;
            // any other mode builds a tags controller for that mode.
            val view = when(mode) {
                -1 -> object : BaseRecommendSubCategory(getFragment(), 1) {
                    override fun onAppSkinClick(context: Context) {
                        super.onAppSkinClick(context)
                        adEventListener?.invoke(context, 2)
                    }

                    override fun onTextLockerClick(context: Context) {
                        super.onTextLockerClick(context)
                        adEventListener?.invoke(context, 3)
                    }

                    override fun onChargeClick(context: Context) {
                        super.onChargeClick(context)
                        adEventListener?.invoke(context, 4)
                    }

                    override fun onCallShowClick(context: Context) {
                        super.onCallShowClick(context)
                        adEventListener?.invoke(context, 5)
                    }
                }.createView()

                -2 -> {
                    null
                }

                else -> {
                    LiveCategoryTagsController(getFragment(), mode).apply {
                        // Sort changes are forwarded to adClickListener with the value the
                        // controller reports.
                        setSortChangeListener {
                            adClickListener?.invoke(it)
                        }
                        setTagSelectListener {
                            // The selected index is stored in selectedIndex first and then passed
                            // to adSelectListener.
                            selectedIndex = it
                            adSelectListener?.invoke(it)
                        }
                    }.create()
                }
            }
            binding.run {
                // With no view the header root is hidden, not removed, so the header row stays in
                // the list with GONE visibility.
                if (view == null) {
                    root.visibility = View.GONE
                } else {
                    categoryContainer.addView(view)
                }
            }
        }

        override fun bind(data: CommonPaperData?, position: Int) {
            // do nothing
        }
    }

    /**
     * Holder for contentType 3; it shows the footer layout as inflated.
     */
    inner class PlaceholderViewHolder(binding: ItemFooterContentBinding)
        : BaseAdapter.BaseViewHolder<CommonPaperData, ViewBinding>(binding) {

        override fun bind(data: CommonPaperData?, position: Int) {
            // do nothing
        }
    }
}
