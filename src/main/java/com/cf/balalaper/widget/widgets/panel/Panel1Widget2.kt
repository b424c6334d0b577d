/*
 * Large variant of the panel-1 widget: it extends Panel1Widget and overrides only the height,
 * width and layout id, using the big-widget dimensions and the large panel-1 layout.
 */
package com.cf.balalaper.widget.widgets.panel

import android.content.Context
import com.cmcm.cfwallpaper.R

open class Panel1Widget2(
    context: Context,
    tag: String,
) : Panel1Widget(context, tag) {

    /**
     * getDimensionPixelOffset truncates the dimension to whole pixels.
     */
    override fun getWidgetHeight(): Int {
        return getContext().resources
            .getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_height)
    }

    override fun getWidgetWidth(): Int {
        return getContext().resources
            .getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_width)
    }

    /**
     * 子类实现这个方法，指向它们各自的布局 ID
     */
    override fun getLayoutId(): Int = R.layout.cf_wallpaper_panel1_large_layout

}
