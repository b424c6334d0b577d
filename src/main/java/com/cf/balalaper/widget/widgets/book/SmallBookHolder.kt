/*
 * Configures the small book widget: the little-widget dimension, the shared widget corner radius,
 * 16sp answer text, and the size name "small" used when picking answers.
 */
package com.cf.balalaper.widget.widgets.book

import android.content.Context
import com.cmcm.cfwallpaper.R

/**
 * All sizes are read from dimension resources on each call.
 */
class SmallBookHolder(context: Context, tag: String) : BaseBookHolder(context, tag) {

    private val size = "small"

    override fun getCornerRadius(): Int {
        return getContext().resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)
    }

    override fun getWidgetWidth(): Int {
        return getContext().resources.getDimensionPixelSize(R.dimen.cf_wallpaper_common_little_widget_width)
    }

    override fun getWidgetHeight(): Int {
        return getContext().resources.getDimensionPixelSize(R.dimen.cf_wallpaper_common_little_widget_width)
    }

    override fun getTextSize(): Float {
        return 16F
    }

    override fun getSizeName(): String {
        return size
    }
}
