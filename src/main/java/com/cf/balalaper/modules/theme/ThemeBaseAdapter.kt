package com.cf.balalaper.modules.theme

import android.content.Context

import androidx.recyclerview.widget.DiffUtil
import androidx.viewbinding.ViewBinding

import com.cf.balalaper.binding.ItemFooterContentBinding
import com.cf.balalaper.modules.common.adapter.BaseAdapter
import com.cf.balalaper.modules.common.beans.CommonPaperData
import com.cf.balalaper.modules.theme.data.BaseModel

abstract class ThemeBaseAdapter(val context: Context) : BaseAdapter<CommonPaperData, ViewBinding, BaseAdapter.BaseViewHolder<CommonPaperData, ViewBinding>>(context) {
    private var loadingAdded: Boolean = false

    /**
     * The diff is computed against the current items before they are replaced, with move detection
     * on. If anything throws, the list is handed to setData again, so the update still
     * lands.
     */
    fun updateList(newList: ArrayList<CommonPaperData>) {
        try {
            val oldList = data
            val diffResult: DiffUtil.DiffResult =
                DiffUtil.calculateDiff(ThemeDiffCallback(oldList, newList), true)
            // New items are stored before dispatching, so the counts RecyclerView reads during the
            // notifications match the new list.
            setData(newList)
            diffResult.dispatchUpdatesTo(this)
        } catch (ignored: Exception){
            setData(newList)
            ignored.printStackTrace()
        }
    }

    fun addLoadingItem() {
        // The footer is added at most once per adapter; this class never clears the flag.
        if (loadingAdded) return
        loadingAdded = true
        // 3 is the footer content type
        addItem(BaseModel(3))
    }


    inner class FooterViewHolder(binding: ItemFooterContentBinding) : BaseViewHolder<BaseModel, ViewBinding>(binding) {
        override fun bind(data: BaseModel, position: Int) {
        }
    }

    /**
     * The item's contentType is the view type that onCreateViewHolder switches on.
     */
    override fun getItemViewType(position: Int): Int {
        return this.getItem(position).contentType
    }

}
