/*
 * Medium-size in-mind widget. It adds both avatars to the base image requests, then renderLayers
 * fills four labels, the two avatars and a progress bar from one HuDongConfig. The bitmaps passed
 * to renderLayers are keyed by the avatar strings added in buildImageRequests, so the two methods
 * must stay in step. Every label, avatar tint and bar colour comes from getFontColor.
 */
package com.cf.balalaper.widget.widgets.hudong.inmind

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cf.balalaper.common.ui.CustomSeekbar
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.widgets.hudong.HuDongWidget
import com.cf.balalaper.widget.widgets.hudong.data.bean.HuDongConfig
import com.cmcm.cfwallpaper.R

class InMindMediumWidget(context: Context, tag: String) : HuDongWidget(context, tag) {
    override fun getWidgetStyle(): String {
        // InMindSmallWidget returns the same style string, so both sizes ask updateData for the
        // same data.
        return "interfaction_in_mind"
    }

    override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_hd_inmind_medium
    }

    override fun getWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }

    override fun getHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }

    override fun buildImageRequests(config: HuDongConfig): MutableList<ImageInfo> {
        // Keeps whatever the base class requests and appends the avatar strings, which
        // renderLayers later uses as lookup keys into data.
        return super.buildImageRequests(config).apply {
            add(ImageInfo(config.meAvatar))
            add(ImageInfo(config.taAvatar))
        }
    }

    override fun renderLayers(config: HuDongConfig, layout: View, data: Map<String, Bitmap>) {
        layout.findViewById<TextView>(R.id.tv_in_mind_ta)
            .setTextView(
                getFormattedString(R.string.hd_inmind_name1), getFontColor(),
                getFont()
            )
        layout.findViewById<TextView>(R.id.tv_in_mind_me).setTextView(
            getFormattedString(R.string.hd_inmind_name1),
            getFontColor(),
            getFont()
        )
        layout.findViewById<TextView>(R.id.tv_me_in_mind).setTextView(
            getFormattedString(R.string.hd_inmind_number, config.meInMindTimes.toString()),
            getFontColor(),
            getFont()
        )
        layout.findViewById<TextView>(R.id.tv_ta_in_mind).setTextView(
            getFormattedString(R.string.hd_inmind_number, config.taInMindTimes.toString()),
            getFontColor(),
            getFont()
        )
        // The lookup yields null when an avatar was not loaded or its string is missing from the
        // map.
        setImageBitmapWithTint(layout.findViewById<ImageView>(R.id.iv_avatar_me),
            data[config.meAvatar])
        setImageBitmapWithTint(layout.findViewById<ImageView>(R.id.iv_avatar_ta),
            data[config.taAvatar])
        layout.findViewById<ImageView>(R.id.iv_avatar_me).setImageTint(getFontColor())
        layout.findViewById<ImageView>(R.id.iv_avatar_ta).setImageTint(getFontColor())
        // The progress is TA's share as a whole percent, and both colours are getFontColor paired
        // with factors of 0.6f and 0.3f.
        layout.findViewById<CustomSeekbar>(R.id.seekbar_in_mind).updateProgressColors(
            calcInMindPercent(config).toInt(),
            getFontColor(), 0.6f, getFontColor(), 0.3f
        )
    }

    /**
     * Returns TA's share of all in-mind counts times 100. For example, me 3 and ta 1 gives 1/4*100
     * = 25f. When both counts are zero it returns 50f, which keeps the division off a zero sum.
     * toInt at the call site truncates, so 66.67f becomes 66.
     */
    private fun calcInMindPercent(config: HuDongConfig): Float {
        val sum = (config.meInMindTimes + config.taInMindTimes)

        return ((if (sum == 0) 0.5f else config.taInMindTimes.toFloat() / sum) * 100)
    }
}
