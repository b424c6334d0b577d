/*
 * Small in-mind widget that shows TA's name and my in-mind count beside a tinted logo. It does not
 * override buildImageRequests, and renderLayers reads nothing from data. Everything is drawn from
 * HuDongConfig fields with the font colour and font.
 */
package com.cf.balalaper.widget.widgets.hudong.inmind

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cf.balalaper.widget.widgets.hudong.HuDongWidget
import com.cf.balalaper.widget.widgets.hudong.data.bean.HuDongConfig
import com.cmcm.cfwallpaper.R

class InMindSmallWidget(context: Context, tag: String) : HuDongWidget(context, tag) {
    override fun getWidgetStyle(): String {
        // Matches the medium variant's style string, so both sizes fetch the same data.
        return "interfaction_in_mind"
    }

    override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_hd_inmind_small
    }

    override fun getWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)
    }

    override fun getHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    }

    override fun renderLayers(config: HuDongConfig, layout: View, data: Map<String, Bitmap>) {
        layout.findViewById<ImageView>(R.id.hd_logo).setImageTint(getFontColor())
        layout.findViewById<TextView>(R.id.hd_inmind_name).setTextView(
            getFormattedString(
                R.string.hd_inmind_name,
                config.taName
            ), getFontColor(), getFont()
        )
        // Only meInMindTimes is shown here; taInMindTimes appears only in the medium layout.
        layout.findViewById<TextView>(R.id.hd_inmind_number).setTextView(
            getFormattedString(
                R.string.hd_inmind_number,
                config.meInMindTimes.toString()
            ), getFontColor(), getFont()
        )
    }
}
