/*
 * Medium-sized Panel1Widget that keeps the parent's binding except for images: it swaps in its own
 * layout, the common middle widget size and a 5 dp item spacing, and shows only the first
 * configured photo as the tinted device logo.
 */
package com.cf.balalaper.widget.widgets.panel

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import com.cf.balalaper.utils.DensityUtils2
import com.cf.balalaper.widget.widgets.layer.model.PanelCommonConfig
import com.cmcm.cfwallpaper.R

open class Panel1MediumWidget(context: Context, tag: String) :
    Panel1Widget(context, tag) {

    override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_panel1_medium_layout
    }

    override fun getWidgetWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }

    override fun getWidgetHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }

    override val itemSpacing: Int get() {
        return DensityUtils2.dpToPx(5f)
    }

    override fun bindImages(
        config: PanelCommonConfig,
        data: Map<String, Bitmap>,
        layout: View
    ) {
        // nothing to bind without photo items
        if (config.photoItemList.isNullOrEmpty()) {
            return
        }
        // The first item's photoPath is the key into the supplied bitmap map; a missing key gives
        // null, which is passed on unchanged.
        val path = config.photoItemList!![0].photoPath
        setImageBitmapWithTint(
            layout.findViewById(R.id.device_logo_iv),
            data.get(path)
        )
    }

}
