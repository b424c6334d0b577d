/*
 * Shows a bottom dialog with a four-column grid of clickable wallpaper themes. The grid is filled
 * asynchronously by ClickableWpThemeMgr, whose callback reaches the adapter on the main thread.
 * Each cell shows a theme preview and has a border when its theme id matches lastThemeId. Tapping
 * any other cell passes that bean to onThemeSelected and closes the dialog; tapping the bordered
 * cell does nothing.
 */
package com.cf.balalaper.modules.wpclick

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
import com.cf.balalaper.common.ui.alphaview.AlphaImageView
import com.cf.balalaper.common.ui.dialog.BottomDialogBase
import com.cf.cfflutterplugin.cf_flutter_plugin.clickablewp.ClickableWpBean
import kotlin.LazyThreadSafetyMode

class ClickableWpDialog(
    val activity: AppCompatActivity,
    val lastThemeId: String,
    val onThemeSelected: (ClickableWpBean) -> Unit,
) : BottomDialogBase(activity) {

    /**
     * Initialized lazily without synchronization, so it must only be touched from one thread;
     * createView is its first user.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ClickableWpThemeDialogBinding.inflate(LayoutInflater.from(activity))
    }
    private val adapter by lazy { ThemeAdapter(activity) }

    override fun onContentCreated() {
        super.onContentCreated()
        setCanceledOnTouchOutside(true)
    }

    override fun createView(): View {
        bindViews()
        // The adapter is attached before any data arrives, so the grid stays empty until the
        // loadData callback fires.
        bindThemeFlow()
        return binding.root
    }

    private fun bindViews() {
        binding.closeBtn.setOnClickListener { onCloseClick(it) }
        binding.ryContent.layoutManager = GridLayoutManager(activity, 4)
        binding.ryContent.adapter = adapter
    }

    private fun bindThemeFlow() {
        // If fetch yields null the callback never runs and the grid stays empty; a full refresh is
        // used because the whole list is replaced.
        ClickableWpThemeMgr.loadData {
            adapter.setItems(it.clickableWpBeans)
            adapter.notifyDataSetChanged()
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    inner class ThemeViewHolder(private val binding: ChargeAnimItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(itemBean: ClickableWpBean) {
            // Example: with lastThemeId "a", only items whose theme id is "a" show the border and
            // all others set it to GONE, which also clears borders left on recycled holders.
            val isSelected = itemBean.theme.id == lastThemeId
            binding.chargeAnimThumbBorder
                .visibility = if (isSelected) {
                View.VISIBLE
            } else {
                View.GONE
            }
            ImageLoader.loadWithFade(itemBean.theme.previewImg, binding.chargeAnimThumb)
            binding.root.setOnClickListener { onItemClick(binding.chargeAnimThumbBorder, itemBean, it) }
        }

        private fun onItemClick(bolder: AlphaImageView, itemBean: ClickableWpBean, view: View) {

            // A visible border marks the theme that is already selected
            if (bolder.visibility == View.VISIBLE) {
                return
            }

            // The border is made visible before onThemeSelected and dismiss run.
            bolder.visibility = View.VISIBLE
            onThemeSelected(itemBean)
            dismiss()
        }
    }

    inner class ThemeAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * setItems replaces this list with the caller's list reference; it is not copied.
         */
        private var items: List<ClickableWpBean> = mutableListOf()

        fun setItems(dataList: List<ClickableWpBean>) {
            this.items = dataList
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Only ThemeViewHolder instances are bound, and onCreateViewHolder creates only those.
            if (holder is ThemeViewHolder) {
                val item = items[position]
                holder.bind(item)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ThemeViewHolder(ChargeAnimItemBinding.inflate(LayoutInflater.from(context)))
        }
    }
}
