/*
 * Draws only the step circle bar, on the first small layout, filled with the capped percent from
 * the base class. Its updateImages is the base's empty one, so all text comes from the common
 * views written in renderLayers. The medium and large progress widgets inherit this bar.
 */
package com.cf.balalaper.widget.widgets.stepcount

import android.content.Context
import android.view.View
import com.cf.balalaper.common.ui.CirclePercentBar
import com.cf.balalaper.widget.widgets.stepcount.config.StepCountConfig
import com.cmcm.cfwallpaper.R

open class SmallStepCircleWidget(context: Context, tag: String) : StepWidgetBase(context, tag) {
    override fun updateProgress(config: StepCountConfig, layout: View, color: Int?, progress: Int) {
        layout.findViewById<CirclePercentBar>(R.id.step_seek_bar)?.updatePercent(progress.toFloat(), color)
    }
    override fun getLayoutId(): Int = R.layout.step_count_small_type1
    override fun getWidth(): Int = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    override fun getHeight(): Int = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)
}
