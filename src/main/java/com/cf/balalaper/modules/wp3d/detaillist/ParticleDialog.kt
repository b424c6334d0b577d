/*
 * Shows a bottom dialog with a four-column grid of particle previews and hands the tapped particle
 * to callback. createView sets up the close button, grid and title, then asks Wp3DModel for the
 * particle list. The load callback fills the inner adapter and redraws the grid.
 * ParticleViewHolder outlines the item whose id equals lastThemeId. Tapping any other item
 * outlines it, passes it to callback and closes the dialog.
 */
package com.cf.balalaper.modules.wp3d.detaillist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cf.balalaper.binding.ChargeAnimItemBinding
import com.cf.balalaper.binding.ClickableWpThemeDialogBinding
import com.cf.balalaper.common.imageloader.ImageLoader
import com.cf.balalaper.common.ui.dialog.BottomDialogBase
import com.cf.balalaper.modules.wp3d.bean.Particle
import com.cf.balalaper.modules.wp3d.model.Wp3DModel
import com.cmcm.cfwallpaper.R

class ParticleDialog (
    val activity: AppCompatActivity,
    val lastThemeId: String,
    val callback: (item: Particle) -> Unit
) : BottomDialogBase(activity) {
    /**
     * The NONE mode skips locking, so the binding is inflated on first access without
     * synchronization.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ClickableWpThemeDialogBinding.inflate(LayoutInflater.from(activity))
    }

    private val adapter by lazy {
        ParticleAdapter(activity)
    }

    override fun onContentCreated() {
        super.onContentCreated()
        setCanceledOnTouchOutside(true)
    }

    override fun createView(): View {
        // The grid and its adapter are attached before loading starts, so notifyDataSetChanged in
        // the load callback has a RecyclerView to redraw.
        bindViews()
        loadParticles()
        return binding.root
    }

    private fun loadParticles() {
        Wp3DModel.loadParticleListData(callback = {
            var particleListData = it
            particleListData.particles?.let {
                // Runs only when particles is non-null; a null list leaves the adapter's current
                // list, which starts empty, unchanged.
                this.adapter.setParticles(it)
                this.adapter.notifyDataSetChanged()
            }
        })
    }

    private fun bindViews() {
        binding.apply {
            closeBtn.setOnClickListener {
                dismiss()
            }
            ryContent.layoutManager = GridLayoutManager(activity, 4)
            ryContent.adapter = adapter

            titleText.text = activity.getString(R.string.wp3d_particle_text)
        }
    }

    inner class ParticleAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Starts empty, so getItemCount returns 0 until a list is set.
         */
        private var particles: List<Particle> = mutableListOf()

        fun setParticles(dataList: List<Particle>) {
            // Replaces the list reference without notifying the grid, so the caller must then call
            // notifyDataSetChanged, as loadParticles does.
            particles = dataList
        }

        override fun getItemCount(): Int = particles.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ParticleViewHolder) {
                holder.bind(particles[position])
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val binding = ChargeAnimItemBinding.inflate(LayoutInflater.from(context))
            return ParticleViewHolder(binding)
        }
    }

    inner class ParticleViewHolder(private val chargeAnimItemBinding: ChargeAnimItemBinding) : RecyclerView.ViewHolder(chargeAnimItemBinding.root) {
        fun bind(itemBean: Particle) {
            // lastThemeId is fixed when the dialog is built: with lastThemeId p3, only the item
            // whose id is p3 shows the border on every rebind.
            val isSelected = itemBean.id == lastThemeId
            chargeAnimItemBinding.chargeAnimThumbBorder.visibility = if (isSelected) View.VISIBLE else View.GONE

            ImageLoader.loadWithFade(itemBean.previewImg, chargeAnimItemBinding.chargeAnimThumb)

            chargeAnimItemBinding.root.setOnClickListener {
                // A visible border marks the item that is already selected
                if (chargeAnimItemBinding.chargeAnimThumbBorder.visibility == View.VISIBLE) {
                    return@setOnClickListener
                }
                // The border is shown before callback runs, and dismiss follows, so one tap both
                // selects and closes.
                chargeAnimItemBinding.chargeAnimThumbBorder.visibility = View.VISIBLE
                callback(itemBean)
                dismiss()
            }
        }
    }
}
