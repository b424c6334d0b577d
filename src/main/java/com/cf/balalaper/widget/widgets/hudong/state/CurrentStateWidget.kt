/*
 * Medium widget showing both parties' current activity. buildImageRequests adds the two state icon
 * strings to the base requests. renderLayers writes the two descriptions and sets the icons,
 * looking up the loaded bitmaps by those same strings. Sizes come from the shared middle-widget
 * dimensions.
 */
package com.cf.balalaper.widget.widgets.hudong.state

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.widgets.hudong.HuDongWidget
import com.cf.balalaper.widget.widgets.hudong.data.bean.HuDongConfig
import com.cmcm.cfwallpaper.R

class CurrentStateWidget(context: Context, tag: String) : HuDongWidget(context, tag) {

    override fun getWidgetStyle(): String {
        return "interfaction_cur_state"
    }

    override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_hd_cur_state_medium
    }

    /**
     * The icon strings added here are the keys renderLayers reads from data, so changing one means
     * changing the other.
     */
    override fun buildImageRequests(config: HuDongConfig): MutableList<ImageInfo> {
        return super.buildImageRequests(config).apply {
            add(ImageInfo(config.meDoingStateIcon))
            add(ImageInfo(config.taDoingStateIcon))
        }
    }

    override fun getWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }

    override fun getHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }

    // My state comes from the widget's config, TA's from the server (HuDongConfig.updateData).
    override fun renderLayers(config: HuDongConfig, layout: View, data: Map<String, Bitmap>) {
        setTextView(layout.findViewById(R.id.tv_me_state), config.meDoingStateDesc, getFontColor(), getFont())
        setTextView(layout.findViewById(R.id.tv_ta_state), config.taDoingStateDesc, getFontColor(), getFont())
        // A lookup yields null if an icon was not loaded. Unlike the text, these icons get no
        // font-colour tint.
        setImageBitmap(layout.findViewById(R.id.iv_me_state), data[config.meDoingStateIcon])
        setImageBitmap(layout.findViewById(R.id.iv_ta_state), data[config.taDoingStateIcon])
    }
}
