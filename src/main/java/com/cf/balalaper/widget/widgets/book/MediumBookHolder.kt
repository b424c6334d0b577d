/*
 * Configures the medium book widget: medium width and height dimensions, the shared widget corner
 * radius, 18sp answer text, and the size name "medium" used when picking answers.
 */
package com.cf.balalaper.widget.widgets.book

import android.content.Context
import com.cmcm.cfwallpaper.R

/**
 * All sizes are read from dimension resources on each call.
 */
class MediumBookHolder(context: Context, tag: String) : BaseBookHolder(context, tag) {

    private val size = "medium"

    override fun getCornerRadius(): Int {
        return getContext().resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)
    }

    override fun getWidgetWidth(): Int {
        return getContext().resources.getDimensionPixelSize(R.dimen.cf_wallpaper_common_middle_widget_width)
    }

    override fun getWidgetHeight(): Int {
        return getContext().resources.getDimensionPixelSize(R.dimen.cf_wallpaper_common_middle_widget_height)
    }

    override fun getTextSize(): Float {
        return 18f
    }

    override fun getSizeName(): String {
        return size
    }
}
