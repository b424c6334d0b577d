/*
 * Shows step progress in a circle bar and the configured step target as text, on the second small
 * layout. The medium location widget builds on it and calls this updateImages before adding its
 * own views.
 */
package com.cf.balalaper.widget.widgets.stepcount

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import com.cf.balalaper.common.ui.CirclePercentBar
import com.cf.balalaper.widget.widgets.stepcount.config.StepCountConfig
import com.cmcm.cfwallpaper.R

open class SmallStepTargetWidget(context: Context, tag: String) : StepWidgetBase(context, tag) {
    override fun updateProgress(config: StepCountConfig, layout: View, color: Int?, progress: Int) {
        layout.findViewById<CirclePercentBar>(R.id.step_seek_bar)?.updatePercent(progress.toFloat(), color)
    }

    override fun updateImages(config: StepCountConfig, layout: View, data: Map<String, Bitmap>) {
        // The target is turned into a string and placed in the target_step resource string, so
        // 8000 fills its format slot as "8000".
        layout.findViewById<TextView>(R.id.tv_target_step).setTextView(getContext().getString(R.string.target_step, "${config.targetStepCount}"), getFontColor(), getFont())
    }

    override fun getLayoutId(): Int = R.layout.step_count_small_type2
    override fun getWidth(): Int = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    override fun getHeight(): Int = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)
}
