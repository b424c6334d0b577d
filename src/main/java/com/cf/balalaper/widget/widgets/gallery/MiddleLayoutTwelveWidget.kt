/*
 * Inherits everything from MiddleType9Widget except the layout resource, which it overrides here.
 */
package com.cf.balalaper.widget.widgets.gallery

import android.content.Context
import com.cmcm.cfwallpaper.R

open class MiddleLayoutTwelveWidget(context: Context, tag: String) : MiddleType9Widget(context, tag) {
    override fun getLayoutId(): Int = R.layout.cf_wallpaper_gallery_middle_type12
}
