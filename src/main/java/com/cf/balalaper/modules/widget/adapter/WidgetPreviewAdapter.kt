/*
 * Feeds a RecyclerView of widget previews from a list of WidgetLocalConfig and lets each
 * WidgetPreviewViewHolder render its own config. setData replaces the whole list. updateData
 * parses JSON from a map's "data" entry, swaps one item's data in place, and then rebinds that
 * row. Activity and channel are held weakly, so binding is skipped once the activity is gone and
 * clicks are dropped once the channel is gone. Clicks reported by a holder pass through
 * onItemClick to Flutter as "shortCutWidgetItemClick".
 */
package com.cf.balalaper.modules.widget.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cf.balalaper.binding.WidgetEditPreviewItemBinding
import com.cf.balalaper.modules.widget.data.WidgetLocalConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.flutter.plugin.common.MethodChannel
import java.lang.ref.WeakReference

class WidgetPreviewAdapter(activity: Activity, channel: MethodChannel) :
    RecyclerView.Adapter<WidgetPreviewViewHolder>() {


    /**
     * Weak references keep the adapter from holding the activity or channel alive, so every get()
     * here may return null.
     */
    private val channelRef = WeakReference(channel)
    private val activityRef = WeakReference(activity)
    private val items: MutableList<WidgetLocalConfig> by lazy { ArrayList<WidgetLocalConfig>() }

    private fun onItemClick(value: Int) {
        // 将预览中控件的点击转发给 Flutter
        channelRef.get()?.invokeMethod("shortCutWidgetItemClick", value)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WidgetPreviewViewHolder {
        val binding: WidgetEditPreviewItemBinding = WidgetEditPreviewItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return WidgetPreviewViewHolder(binding)
    }

    fun getName(position: Int): String {
        return items[position]?.name ?: ""
    }


    fun updateData(position: Int, config: Map<String, Any>) {
        // When "data" is missing or not a String, the method returns without changing anything or
        // notifying.
        val configStr = config["data"] as? String ?: return
        val type = object : TypeToken<Map<String, Any>>() {}.type
        val map: Map<String, Any> = Gson().fromJson(configStr, type)
        // The existing map is cleared and refilled rather than replaced, because data is a val. If
        // data is null nothing changes, but the row is still notified.
        items[position].data?.apply {
            clear()
            putAll(map)
        }
        notifyItemChanged(position)
    }

    override fun onBindViewHolder(holder: WidgetPreviewViewHolder, position: Int) {
        val activity = activityRef.get() ?: return
        holder.bind(activity, items[position], position) { onItemClick(it) }
    }


    fun setData(data: List<WidgetLocalConfig>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun getType(position: Int): String {
        return items[position].type ?: ""
    }

    override fun getItemCount(): Int = items.size

    /**
     * For example, "super46" gives view type 7, while a null or unknown size falls back to 0, the
     * same as "small".
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position].size) {
            "small" -> 0
            "medium" -> 1
            "large" -> 2
            "super46" -> 7
            else -> 0
        }
    }
}
