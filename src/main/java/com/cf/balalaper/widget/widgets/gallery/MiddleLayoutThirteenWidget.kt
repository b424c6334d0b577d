/*
 * Reuses MiddleThreeImageWidget's three-photo loading and binding unchanged, and swaps only the
 * inflated layout resource.
 */
package com.cf.balalaper.widget.widgets.gallery

import android.content.Context
import com.cmcm.cfwallpaper.R

open class MiddleLayoutThirteenWidget(context: Context, tag: String) : MiddleThreeImageWidget(context, tag) {
    override fun getLayoutId(): Int = R.layout.cf_wallpaper_gallery_middle_type13
}
