/*
 * Shows a bottom dialog with a four-column grid of trail effect previews and hands the tapped
 * effect to callback. createView sets up the close button, grid and title, then asks Wp3DModel for
 * the trail effect list. The load callback gives the list to the inner adapter and redraws the
 * grid. TrailEffectViewHolder outlines the item whose id equals lastThemeId and shows a tag on
 * items with vip equal to 1. Tapping an item that has no outline outlines it, passes it to
 * callback and closes the dialog.
 */
package com.cf.balalaper.modules.wp3d.detaillist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cf.balalaper.binding.ChargeAnimItemVipBinding
import com.cf.balalaper.binding.ClickableWpThemeDialogBinding
import com.cf.balalaper.common.imageloader.ImageLoader
import com.cf.balalaper.common.ui.dialog.BottomDialogBase
import com.cf.balalaper.modules.wp3d.bean.TrailEffect
import com.cf.balalaper.modules.wp3d.model.Wp3DModel
import com.cmcm.cfwallpaper.R

class TrailEffectDialog (
    val activity: AppCompatActivity,
    val lastThemeId: String,
    val callback: (item: TrailEffect) -> Unit
) : BottomDialogBase(activity) {
    /**
     * The NONE mode skips locking, so the binding is inflated on first access without
     * synchronization.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ClickableWpThemeDialogBinding.inflate(LayoutInflater.from(activity))
    }

    private val adapter by lazy {
        TrailEffectAdapter(activity)
    }

    override fun onContentCreated() {
        super.onContentCreated()
        setCanceledOnTouchOutside(true)
    }

    override fun createView(): View {
        // The grid and its adapter are attached before loading starts, so notifyDataSetChanged in
        // the load callback has a RecyclerView to redraw.
        bindViews()
        loadTrailEffects()
        return binding.root
    }

    private fun loadTrailEffects() {
        // trailEffects goes to the adapter without a null check, and the grid is redrawn after
        // each load.
        Wp3DModel.loadTrailEffectListData(callback = {
            var trailEffectListData = it
            adapter.setTrailEffects(trailEffectListData.trailEffects)
            adapter.notifyDataSetChanged()
        })
    }

    private fun bindViews() {
        binding.apply {
            closeBtn.setOnClickListener {
                dismiss()
            }
            ryContent.layoutManager = GridLayoutManager(activity, 4)
            ryContent.adapter = adapter

            titleText.text = activity.getString(R.string.wp3d_traileffect_text)
        }
    }

    inner class TrailEffectAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Starts empty, so getItemCount returns 0 until a list is set.
         */
        private var trailEffects: List<TrailEffect> = mutableListOf()

        fun setTrailEffects(dataList: List<TrailEffect>) {
            // Replaces the list reference without notifying the grid, so the caller must then call
            // notifyDataSetChanged, as loadTrailEffects does.
            trailEffects = dataList
        }

        override fun getItemCount(): Int = trailEffects.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is TrailEffectViewHolder) {
                holder.bind(trailEffects[position])
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val binding = ChargeAnimItemVipBinding.inflate(LayoutInflater.from(context))
            return TrailEffectViewHolder(binding)
        }
    }

    inner class TrailEffectViewHolder(private val chargeAnimItemVipBinding: ChargeAnimItemVipBinding) : RecyclerView.ViewHolder(chargeAnimItemVipBinding.root) {
        fun bind(itemBean: TrailEffect) {
            // lastThemeId is fixed when the dialog is built: with lastThemeId t2, only the item
            // whose id is t2 shows the border on every rebind.
            val isSelected = itemBean.id == lastThemeId
            chargeAnimItemVipBinding.chargeAnimThumbBorder.visibility = if (isSelected) View.VISIBLE else View.GONE

            ImageLoader.loadWithFade(itemBean.previewImg, chargeAnimItemVipBinding.chargeAnimThumb)
            // Only vip equal to 1 shows the tag; 0, 2 or any other value hides it. Both branches
            // set the visibility, so a reused holder never keeps the tag state of the item it
            // showed before.
            if (itemBean.vip == 1) {
                chargeAnimItemVipBinding.vipTag.visibility = View.VISIBLE
            } else {
                chargeAnimItemVipBinding.vipTag.visibility = View.GONE
            }

            chargeAnimItemVipBinding.root.setOnClickListener {
                // A visible border marks the item that is already selected
                if (chargeAnimItemVipBinding.chargeAnimThumbBorder.visibility == View.VISIBLE) {
                    return@setOnClickListener
                }
                // The border is shown before callback runs, and dismiss follows, so one tap both
                // selects and closes.
                chargeAnimItemVipBinding.chargeAnimThumbBorder.visibility = View.VISIBLE
                callback(itemBean)
                dismiss()
            }
        }
    }
}
