/*
 * Shows the same four-day progress bars and step views as the medium progress widget, but uses the
 * large layout and the big widget width and height dimensions.
 */
package com.cf.balalaper.widget.widgets.stepcount

import android.content.Context
import com.cmcm.cfwallpaper.R

class LargeStepWidget(context: Context, tag: String) : MediumStepProgressWidget(context, tag) {
    override fun getLayoutId(): Int = R.layout.step_count_large_type1
    override fun getWidth(): Int = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_width)
    override fun getHeight(): Int = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_height)
}
