/*
 * RecyclerView adapter for the preview list: it holds ListItems, maps each to a view type and
 * builds holders for them. Wallpaper items take their view type from the scene in the
 * activity-scoped PreviewViewModel, so the scene picks one holder class for every wallpaper row,
 * while feed ads get VipItemViewHolder. New data arrives through updateItems, which diffs it with
 * PreviewListDiffCallback. Binding, attach and detach all cast the holder to BaseViewHolder, so
 * every holder created here must extend it.
 */
package com.cf.balalaper.modules.previewlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.cf.balalaper.binding.ItemPreviewVipDetailsBinding
import com.cf.balalaper.binding.WallpaperCallDetailsBinding
import com.cf.balalaper.binding.WallpaperChargeDetailsBinding
import com.cf.balalaper.binding.WallpaperDetailsBinding
import com.cf.balalaper.binding.WallpaperMelodyDetailsBinding
import com.cf.balalaper.binding.WallpaperSkinDetailsBinding
import com.cf.balalaper.binding.WallpaperTextLockerDetailsBinding
import com.cf.balalaper.modules.common.list_data_adapter.ItemType
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.previewlist.viewholder.TextLockerItemViewHolder
import com.cf.balalaper.modules.previewlist.viewholder.BaseViewHolder
import com.cf.balalaper.modules.previewlist.viewholder.ChargeAnimItemViewHolder
import com.cf.balalaper.modules.previewlist.viewholder.MelodyWpItemViewHolder
import com.cf.balalaper.modules.previewlist.viewholder.SkinWpItemViewHolder
import com.cf.balalaper.modules.previewlist.viewholder.VideoItemViewHolder
import com.cf.balalaper.modules.previewlist.viewholder.VipItemViewHolder
import com.cf.balalaper.modules.previewlist.viewholder.WallpaperItemViewHolder

class PreviewListAdapter(private val hostActivity: AppCompatActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list: replaced as a whole by updateItems and shortened by removeItem.
     */
    private val items = mutableListOf<ListItem<*>>()
    private var itemClickListener: ((
        position: Int,
        data: ListItem<*>,
        ivCover: View,
        tvName: View
    ) -> Unit)? = null

    fun getItem(pos: Int): ListItem<*>? {
        // Returns null for any out-of-range position, including every position of an empty list,
        // so getItemViewType and onBindViewHolder need no bounds check of their own.
        return if (itemCount == 0 || pos < 0 || pos >= itemCount) null else items[pos]
    }
    private val viewModel: PreviewViewModel by lazy {
        // Scoped to hostActivity, so the adapter shares the view model instance that the activity
        // gets for itself; it is created on first use in getItemViewType or onCreateViewHolder.
        ViewModelProvider(hostActivity).get(PreviewViewModel::class.java)
    }

    // Every scene other than the plain wallpaper gets its own view type, offset past the item types
    private fun getSceneViewType(scene: WallpaperScene): Int {
        val defType = ItemType.WALLPAPER.ordinal
        return if (scene == WallpaperScene.WALLPAPER) {
            defType
        } else {
            // E.g. with WALLPAPER at ordinal w and a scene whose from is 3, the type is 103 + w,
            // which keeps it away from the small ordinals matched in onCreateViewHolder.
            100 + scene.from +  defType
        }
    }

    private fun createSceneViewHolder(activity: AppCompatActivity,
                                      vm: PreviewViewModel,
                                      inflater: LayoutInflater): RecyclerView.ViewHolder {
        // The holder class follows the scene as it is now, not the viewType, which here only says
        // the item is not a feed ad.
        val scene = vm.getScene()
        return when (scene) {
            WallpaperScene.TEXT_LOCK -> {
                val viewBinding = WallpaperTextLockerDetailsBinding.inflate(inflater)
                TextLockerItemViewHolder(activity, viewBinding, vm)
            }
            WallpaperScene.CHARGE_ANIM -> {
                val viewBinding = WallpaperChargeDetailsBinding.inflate(inflater)
                ChargeAnimItemViewHolder(activity, viewBinding, vm)
            }
            WallpaperScene.CALL_SHOW -> {
                val viewBinding = WallpaperCallDetailsBinding.inflate(inflater)
                VideoItemViewHolder(activity, viewBinding, vm)
            }
            WallpaperScene.SKIN -> {
                val viewBinding = WallpaperSkinDetailsBinding.inflate(inflater)
                SkinWpItemViewHolder(activity, viewBinding, vm)
            }
            WallpaperScene.MELODY -> {
                val viewBinding = WallpaperMelodyDetailsBinding.inflate(inflater)
                MelodyWpItemViewHolder(activity, viewBinding, vm)
            }
            else -> {
                val viewBinding = WallpaperDetailsBinding.inflate(inflater)
                // The listener is looked up at click time, so one set after the holders exist
                // still receives clicks; only the plain wallpaper holder gets this callback.
                WallpaperItemViewHolder(activity, viewBinding, vm) { position, model, ivCover, tvName ->
                    getItemClickListener()?.invoke(position, model, ivCover, tvName)
                }
            }
        }
    }

    fun getItemClickListener(): ((
        position: Int,
        data: ListItem<*>,
        ivCover: View,
        tvName: View
    ) -> Unit)? {
        return itemClickListener
    }

    fun setItemClickListener(listener: (
        position: Int,
        data: ListItem<*>,
        ivCover: View,
        tvName: View
    ) -> Unit) {
        itemClickListener = listener
    }

    fun updateItems(newItemDataAdapters: List<ListItem<*>>) {
        try {
            // The callback keeps a reference to items itself, so the diff has to finish before
            // items.clear(); detectMoves is true, so reorders are reported as moves.
            val result = DiffUtil.calculateDiff(
                PreviewListDiffCallback(items, newItemDataAdapters), true
            )
            items.clear()
            // Items are replaced before dispatching, so itemCount already matches the new list
            // when RecyclerView reacts to the notifications; if calculateDiff throws, the old list
            // is kept and the error is only printed.
            items.addAll(newItemDataAdapters)
            result.dispatchUpdatesTo(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun removeItem(pos : Int) {
        items.removeAt(pos)
        notifyItemRemoved(pos)
        // Rebinds every row from pos to the end so holders receive their new positions; e.g.
        // removing pos 2 from 5 items rebinds positions 2 and 3.
        notifyItemRangeChanged(pos,items.size - pos)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        var type = getItem(position)?.itemType()
        // A wallpaper item uses the scene's type; another item uses its own ordinal, and an
        // out-of-range position falls back to the plain wallpaper ordinal.
        return if (type == ItemType.WALLPAPER) {
            return getSceneViewType(this.viewModel.getScene())
        } else type?.ordinal ?: ItemType.WALLPAPER.ordinal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A position with no item leaves the holder unbound.
        val item = getItem(position) ?: return
        (holder as BaseViewHolder).bind(item, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(hostActivity)
        // Every type other than FEED_AD, including the scene types and any other item ordinal,
        // gets the holder for the current scene.
        return when (viewType) {
            ItemType.FEED_AD.ordinal -> {
                val viewBinding = ItemPreviewVipDetailsBinding.inflate(inflater)
                VipItemViewHolder(hostActivity, viewBinding, viewModel.getAdRepository(), viewModel)
            }
            else -> {
                createSceneViewHolder(hostActivity, viewModel, inflater)
            }
        }
    }

    /**
     * Forwards attach to the holder; like detach below, it relies on every holder being a
     * BaseViewHolder.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as BaseViewHolder).onAttach()
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as BaseViewHolder).onDetach()
    }
}
