/*
 * Renders a small distance widget made of a tinted logo and two text lines. One line is formatted
 * with taName and the other with the rounded getTaDistance value. All of them use the shared font
 * color and font.
 */
package com.cf.balalaper.widget.widgets.hudong.dist

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import com.cf.balalaper.widget.widgets.hudong.HuDongWidget
import com.cf.balalaper.widget.widgets.hudong.data.bean.HuDongConfig
import com.cmcm.cfwallpaper.R
import kotlin.math.roundToInt

class DistSmallWidget(context: Context, tag: String) : HuDongWidget(context, tag) {

    override fun getWidgetStyle() = "interfaction_dist"

    override fun getWidth() =
        getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)

    override fun getHeight() =
        getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)

    override fun getLayoutId() = R.layout.cf_wallpaper_hd_dist_small

    override fun renderLayers(
        config: HuDongConfig, layout: View, data: Map<String, Bitmap>
    ) {
        // The logo is only tinted and takes no data from the config.
        setImageTint(layout.findViewById(R.id.hd_logo), getFontColor())

        setTextView(
            layout.findViewById(R.id.hd_dist_name),
            getFormattedString(R.string.hd_dist_name, config.taName),
            getFontColor(), getFont()
        )
        setTextView(
            layout.findViewById(R.id.hd_dist_number),
            getFormattedString(R.string.hd_dist_number, getDistanceText(config)),
            getFontColor(), getFont()
        )
    }

    private fun getDistanceText(config: HuDongConfig): String {
        // Rounds to the nearest whole number, with halves going up, so 12.5 becomes "13". A null
        // distance shows "--" instead.
        return config.getTaDistance()?.roundToInt()?.toString() ?: "--"
    }
}
