/*
 * Middle-sized panel built on Panel2Widget that swaps in its own dimensions, layout and 5 dp item
 * spacing, and tints the first configured photo into the device logo view.
 */
package com.cf.balalaper.widget.widgets.panel

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.cf.balalaper.utils.DensityUtils2
import com.cf.balalaper.widget.widgets.layer.model.PanelCommonConfig
import com.cmcm.cfwallpaper.R

class DeviceLogoWidget(context: Context, tag: String) : Panel2Widget(context, tag) {
    override fun getWidgetWidth(): Int =
        getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)

    /**
     * 绑定图片手机型号
     */
    override fun bindImages(
        config: PanelCommonConfig,
        data: Map<String, Bitmap>,
        layout: View
    ) {
        // A null or empty photo list returns early and leaves the logo view as the layout defines
        // it.
        if (config.photoItemList.isNullOrEmpty()) {
            return
        }
        val path = config.photoItemList!![0].photoPath
        val iv: ImageView? = layout.findViewById(R.id.device_logo_iv)
        setImageBitmapWithTint(iv, data[path])
    }

    override fun getWidgetHeight(): Int =
        getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)

    override fun getLayoutId(): Int =
        R.layout.cf_wallpaper_panel2_medium_layout

    /**
     * Recomputed from 5 dp on each read.
     */
    override val itemSpacing: Int
        get() = DensityUtils2.dpToPx(5f)
}
