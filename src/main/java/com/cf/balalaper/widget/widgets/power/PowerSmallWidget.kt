/*
 * A power widget that renders with the small type-one layout.
 */
package com.cf.balalaper.widget.widgets.power

import android.content.Context
import com.cmcm.cfwallpaper.R

class PowerSmallWidget(context: Context, tag: String): PowerWidget(context, tag) {
    override fun getLayoutId() = R.layout.power_small_type1
}
