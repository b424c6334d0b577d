/*
 * Holds one preview row. On first bind it asks WidgetFactory for a widget matching the config's
 * size and type, and later binds reuse that widget. Each bind hides the VIP tag, routes the
 * widget's progress events to the click callback, and renders the preview JSON into the row,
 * centering the produced view in previewContainer. The same render step is given to the widget as
 * its refresh callback, so a refresh redraws with the config from the latest bind.
 */
package com.cf.balalaper.modules.widget.adapter

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.cf.balalaper.binding.WidgetEditPreviewItemBinding
import com.cf.balalaper.modules.widget.data.WidgetLocalConfig
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.WidgetFactory
import com.cmcm.cfwallpaper.R

class WidgetPreviewViewHolder(val binding: WidgetEditPreviewItemBinding) :
    RecyclerView.ViewHolder(binding.root) {
    var widget: BaseWidget2? = null
        private set

    fun onItemSelected(position: Int) {
        widget?.onItemSelected(position)
    }

    /**
     * Creates the widget on first bind and renders the preview data into the item's root view.
     */
    fun bind(
        context: Context,
        config: WidgetLocalConfig,
        position: Int,
        itemClick: (value: Int) -> Unit
    ) {
        // A config without a type or size is not rendered and creates no widget.
        val type = config.type ?: return
        val size = config.size ?: return
        val typeVal = type
        if (widget == null) {
            // The id joins config id, position and context hash; for example, id "a" at position 3
            // gives "a_3_<hash>". A null result from the factory skips rendering.
            val w = WidgetFactory.getWidget(
                context,
                with(WidgetLocalConfig) { size.toWidgetType() },
                typeVal,
                "${config.id ?: ""}_${position}_${context.hashCode()}"
            ) ?: return
            widget = w
        }
        val container = this.binding.root
        container.tag = this
        binding.vipTag.visibility = View.GONE
        widget?.setProgressListener { itemClick(it) }
        val doRender = {
            widget?.renderJsonInto(config.getPreviewData(), container) { view ->
                view?.apply {
                    // The cast requires the rendered view to already carry
                    // FrameLayout.LayoutParams, and the gravity centers it.
                    val params = layoutParams as FrameLayout.LayoutParams
                    params.gravity = Gravity.CENTER
                    layoutParams = params
                    // Older previews are removed first so only the latest rendered view is shown.
                    binding.previewContainer.removeAllViews()
                    binding.previewContainer.addView(view)
                    // A serviceType of 1 shows the VIP tag again after it was hidden at the start
                    // of bind.
                    if (config.serviceType == 1) {
                        binding.vipTag.visibility = View.VISIBLE
                    }
                }
            }
        }
        widget?.setRefreshCallback { doRender() }
        doRender()
    }

    fun previewView(): View = binding.root.findViewById<View>(R.id.preview_container)
    fun selectedIndex() = widget?.getSelectedIndex() ?: 0

}
