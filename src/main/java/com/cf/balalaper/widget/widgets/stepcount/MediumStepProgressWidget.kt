/*
 * Fills four vertical progress bars with recent daily step records on the first medium layout. The
 * inherited updateProgress still drives the step circle bar if the layout has one.
 */
package com.cf.balalaper.widget.widgets.stepcount

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import com.cf.balalaper.common.ui.StepVerticalProgressBar
import com.cf.balalaper.widget.widgets.stepcount.config.StepCountConfig
import com.cmcm.cfwallpaper.R

open class MediumStepProgressWidget(context: Context, tag: String) : SmallStepCircleWidget(context, tag) {
    /**
     * Built on first access. The ids run from bar 4 down to bar 1, so the record at index 0 goes
     * to step_progress4 and the record at index 3 goes to step_progress1.
     */
    private val progressIds: ArrayList<Int> by lazy {
        arrayListOf(
            R.id.step_progress4,
            R.id.step_progress3,
            R.id.step_progress2,
            R.id.step_progress1
        )
    }
    override fun updateImages(config: StepCountConfig, layout: View, data: Map<String, Bitmap>) {
        // Each record is bound with the font colour, the font and the configured step target. The
        // layout must hold all four ids, because the found view is used without a null check.
        StepCountManager.instance.getRecentDays(4).forEachIndexed { index, record ->
            val viewId = progressIds[index]
            val progressView = layout.findViewById<StepVerticalProgressBar>(viewId)
            progressView.bindData(record, getFontColor(), getFont(), config.targetStepCount)
        }
    }
    override fun getLayoutId(): Int = R.layout.step_count_medium_type1
    override fun getWidth(): Int = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    override fun getHeight(): Int = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
}
