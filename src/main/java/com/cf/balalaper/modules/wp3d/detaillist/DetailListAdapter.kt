/*
 * Shows a list of Base3DData items in a RecyclerView and picks one of two view holder kinds for
 * each item. submitList diffs the incoming list against the held items with DetailListItemDiff,
 * replaces the contents, then dispatches the changes. getItemViewType and onCreateViewHolder
 * choose the holder, and onBindViewHolder hands each item to its BaseDetailViewHolder. Both holder
 * kinds share one lazily created ad helper. Detail holders also get the activity-scoped view model
 * and a click relay to the listener set on the adapter.
 */
package com.cf.balalaper.modules.wp3d.detaillist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.cf.balalaper.binding.DetailWpClickPreviewBinding
import com.cf.balalaper.binding.Wp3dDetailsBinding
import com.cf.balalaper.modules.ad.AdPreLoaderStore
import com.cf.balalaper.modules.ad.ListFeedAdHelper
import com.cf.balalaper.modules.wp3d.bean.Base3DData
import com.cf.balalaper.modules.wp3d.bean.Wp3DItemData
import com.cf.balalaper.modules.wp3d.detaillist.viewholder.BaseDetailViewHolder
import com.cf.balalaper.modules.wp3d.detaillist.viewholder.Wp3DViewHolder
import com.cf.balalaper.modules.wp3d.detaillist.viewholder.WpClickableViewHolder

class DetailListAdapter(private val hostActivity: AppCompatActivity) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Scoped to the host activity, so this is the same DetailListViewModel instance the activity
     * gets from its own ViewModelProvider.
     */
    private val viewModel: DetailListViewModel by lazy {
        ViewModelProvider(hostActivity)[DetailListViewModel::class.java]
    }
    private val adHelper: ListFeedAdHelper by lazy {
        // Built when the first holder is created. The !! throws if the store has no config for
        // this key, so the config must exist before the list creates any holder.
        val adModel = AdPreLoaderStore.instance.getConfig("10601")!!
        ListFeedAdHelper(adModel, 1)
    }

    private var itemClickListener: ((Int, Base3DData, View, View) -> Unit)? = null

    private val items = mutableListOf<Base3DData>()

    /**
     * Returns null for any index outside 0 until itemCount, including every index on an empty
     * list, so callers can return early instead of throwing.
     */
    fun getItem(i: Int) = if (itemCount == 0 || i < 0 || i >= itemCount)
        null
    else
        items[i]

    fun getItemClickListener(): ((Int, Base3DData, View, View) -> Unit)? {
        return itemClickListener
    }

    fun setItemClickListener(listener: (Int, Base3DData, View, View) -> Unit) {
        itemClickListener = listener
    }

    fun submitList(newListData: List<Base3DData>) {
        try {
            // The diff must be calculated before items is cleared, because the callback reads the
            // current list; moves are detected. Any exception is only printed, and the adapter is
            // then not notified.
            val result = DiffUtil.calculateDiff(DetailListItemDiff(items, newListData), true)
            items.clear()
            items.addAll(newListData)
            result.dispatchUpdatesTo(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Every non-null item is cast to Wp3DItemData. Clickable items get type 5, and all others
        // get their own contentType.
        val item = getItem(position) ?: return 0

        return (item as Wp3DItemData).let {
            if (it.isClickableWp()) 5 else it.contentType
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position) ?: return
        (holder as BaseDetailViewHolder).bind(item, position)
    }

    private fun createItemViewHolder(
        activity: AppCompatActivity,
        inflater: LayoutInflater
    ): RecyclerView.ViewHolder {
        val binding = DetailWpClickPreviewBinding.inflate(inflater)
        return WpClickableViewHolder(activity, binding, adHelper)
    }

    private fun createDetailViewHolder(
        activity: AppCompatActivity,
        viewModel: DetailListViewModel,
        inflater: LayoutInflater
    ): RecyclerView.ViewHolder {
        val binding = Wp3dDetailsBinding.inflate(inflater)
        // Reads itemClickListener at click time, so a listener set after the holders exist still
        // receives the click. With no listener set, the click does nothing.
        val listener: (Int, Base3DData, View, View) -> Unit = { index, item, view, viewHolder ->
            itemClickListener?.invoke(index, item, view, viewHolder)
        }
        return Wp3DViewHolder(activity, binding, viewModel, adHelper, listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(hostActivity)

        // Only type 5 gets the clickable preview holder. Every other type, including 0 for a
        // missing item, gets the detail holder.
        return if (viewType == 5) {
            createItemViewHolder(hostActivity, inflater)
        } else {
            createDetailViewHolder(hostActivity, viewModel, inflater);
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as BaseDetailViewHolder).onAttached()
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        // The cast requires every holder made by onCreateViewHolder to extend
        // BaseDetailViewHolder, so both created kinds must do so.
        super.onViewDetachedFromWindow(holder)
        (holder as BaseDetailViewHolder).onDetached()
    }
}
