/*
 * Base RecyclerView holder whose bind and lifecycle hooks all default to doing nothing, so
 * subclasses override only the ones they need.
 */
package com.cf.balalaper.modules.previewlist.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cf.balalaper.modules.common.list_data_adapter.ListItem

abstract class BaseViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    open fun bind(itemDataAdapter: ListItem<*>, position: Int) {}

    open fun onRecycle() {}

    /**
     * 当View被滑出屏幕时执行，可暂停资源相关操作
     */
    open fun onDetach() {}

    /**
     * 当View滑入屏幕时执行，可在此进行资源初始化操作
     */
    open fun onAttach() {}

    open fun onStop() {}
}
