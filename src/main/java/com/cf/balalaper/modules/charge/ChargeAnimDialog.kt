/*
 * Shows a bottom sheet with a four-column grid of charge animations and records the user's choice
 * in the preview view model's animation LiveData. createView wires the buttons and the list, then
 * asks ChargeDataMgr for data, and its callback fills AnimAdapter. Each AnimViewHolder marks the
 * item whose previewImgUrl matches the LiveData's current value. A tap on any other item publishes
 * that item, runs onItemSelected and closes the dialog.
 */
package com.cf.balalaper.modules.charge

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cf.balalaper.binding.ChargeAnimDialogBinding
import com.cf.balalaper.binding.ChargeAnimItemBinding
import com.cf.balalaper.common.imageloader.ImageLoader
import com.cf.balalaper.common.ui.dialog.BottomDialogBase
import com.cf.balalaper.modules.charge.bean.AnimItemBean
import com.cf.balalaper.modules.previewlist.PreviewViewModel

class ChargeAnimDialog(
    val ctx: FragmentActivity,
    val previewModel: PreviewViewModel,
    val onItemSelected: ((AnimItemBean) -> Unit)? = null
) : BottomDialogBase(
    ctx
) {
    /**
     * Inflated on first use without a parent view; createView returns its root as the dialog
     * content.
     */
    private val binding: ChargeAnimDialogBinding by lazy {
        ChargeAnimDialogBinding.inflate(
            LayoutInflater.from(
                ctx
            )
        )
    }

    private val adapter: AnimAdapter by lazy {
        AnimAdapter(ctx)
    }

    override fun onContentCreated() {
        setCanceledOnTouchOutside(true)
    }

    override fun createView(): View {
        setupViews()
        loadChargeData()
        return binding.root
    }

    private fun loadChargeData() {
        ChargeDataMgr.loadChargeData {
            // The callback replaces the whole list and redraws every row, so the grid shows
            // exactly the latest animList.
            adapter.setItems(it.animList)
            adapter.notifyDataSetChanged()
        }
    }

    private fun setupViews() {
        binding.clearAnim.setOnClickListener {
            // Clearing publishes a fresh default AnimItemBean rather than null, then closes the
            // dialog.
            previewModel.getAnimItemLiveData().value = AnimItemBean()
            dismiss()
        }

        binding.closeButton.setOnClickListener {
            dismiss()
        }

        binding.chargeAnimList.layoutManager = GridLayoutManager(ctx,4)
        binding.chargeAnimList.adapter = adapter
    }



    inner class AnimViewHolder(
        private val binding: ChargeAnimItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(animItemBean: AnimItemBean) {
            // The border marks the current selection. It shows only when this item's previewImgUrl
            // equals that of the LiveData value, and with no value set the comparison is made
            // against null.
            binding.chargeAnimThumbBorder.visibility =
                if (animItemBean.previewImgUrl == previewModel.getAnimItemLiveData().value?.previewImgUrl) View.VISIBLE
                else View.GONE
            ImageLoader.loadWithFade(
                animItemBean.previewImgUrl,
                binding.chargeAnimThumb
            )
            binding.root.setOnClickListener {
                // Tapping the item that is already selected does nothing and leaves the dialog
                // open.
                if (binding.chargeAnimThumbBorder.visibility == View.VISIBLE) {
                    return@setOnClickListener
                }
                binding.chargeAnimThumbBorder.visibility = View.VISIBLE
                // Order on a new selection: clear the ChargeDataMgr bitmaps, publish the item to
                // the LiveData, notify onItemSelected if set, and dismiss last.
                ChargeDataMgr.clearBitmaps()
                previewModel.getAnimItemLiveData().value = animItemBean
                onItemSelected?.invoke(animItemBean)
                dismiss()
            }
        }
    }

    inner class AnimAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var items = emptyList<AnimItemBean>()

        override fun getItemCount(): Int {
            return items.size
        }

        fun setItems(dataList: List<AnimItemBean>) {
            items = dataList
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // onCreateViewHolder creates nothing but AnimViewHolder, so this check passes for
            // every row.
            if (holder is AnimViewHolder) {
                holder.bind(items[position])
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
        ): RecyclerView.ViewHolder {
            return AnimViewHolder(ChargeAnimItemBinding.inflate(LayoutInflater.from(context)))
        }
    }
}
