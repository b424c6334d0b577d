/*
 * Feeds the result grid from a list of AiResultRenderData that is replaced whole on each update,
 * and reports taps as a position plus the item's AiTaskResult. The display ratio is pushed to each
 * row root only when a holder is created. Holders that already exist keep the ratio they were
 * built with, so setRatio must come before setItems to reach new rows.
 */
package com.cf.balalaper.modules.aidraw.airesult

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cf.balalaper.binding.AidrawResultItemBinding
import com.cf.balalaper.modules.ai.bean.AiTaskResult
import com.cf.balalaper.modules.aidraw.airesult.render.AiResultRenderData

class ResultAdapter(val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val renderItems = ArrayList<AiResultRenderData>()

    private var ratio = 1f

    fun setRatio(r: Float) {
        ratio = r
    }

    /**
     * Copies the given list, so later changes to the caller's list do not affect the grid, and
     * then redraws every row.
     */
    fun setItems(items: List<AiResultRenderData>) {
        renderItems.clear()
        renderItems.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = renderItems.size

    /**
     * When this is null, taps are ignored.
     */
    private var onItemClickListener: ((Int, AiTaskResult) -> Unit)? = null

    fun setOnItemClickListener(l: ((Int, AiTaskResult) -> Unit)?) {
        this.onItemClickListener = l
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = AidrawResultItemBinding.inflate(LayoutInflater.from(context), parent, false)
        binding.root.setRatio(ratio)
        return ResultViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as ResultViewHolder
        val data = renderItems[position]
        holder.bind(data)
        // The listener captures the position and data of this binding. setItems triggers a rebind,
        // so the captured values stay in step with the list.
        holder.itemView.setOnClickListener { v: View -> onItemClicked(position, data, v) }
    }

    private fun onItemClicked(position: Int, data: AiResultRenderData, v: View) {
        // Only the task is handed on, not the render wrapper or the view.
        onItemClickListener?.invoke(position, data.task)
    }
}
