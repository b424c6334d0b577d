/*
 * Shows step progress and calories side by side with two circle bars on the fourth small layout.
 * updateProgress converts size into calories, stores them and sets both bars. updateImages then
 * prints the stored value, so it shows the previous figure if it runs before updateProgress.
 */
package com.cf.balalaper.widget.widgets.stepcount

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import com.cf.balalaper.common.ui.CirclePercentBar
import com.cf.balalaper.widget.widgets.stepcount.config.StepCountConfig
import com.cmcm.cfwallpaper.R

open class SmallStepCalorieWidget(context: Context, tag: String) : StepWidgetBase(context, tag) {
    /**
     * Holds the last calorie figure set by updateProgress, and stays 0 until the first render.
     */
    private var calories = 0L
    override fun updateProgress(config: StepCountConfig, layout: View, color: Int?, progress: Int) {
        calories = StepCountManager.instance.toCalories(size)
        layout.findViewById<CirclePercentBar>(R.id.step_seek_bar)?.updatePercent(progress.toFloat(), color)
        // Calorie bar percent: 120 calories against a target of 400 gives 120 / 400.0 * 100 =
        // 30.0.
        layout.findViewById<CirclePercentBar>(R.id.step_cal_seek_bar)?.updatePercent(currentCalories() / (config.targetCalories * 1.0f) * 100, color)
    }

    override fun updateImages(config: StepCountConfig, layout: View, data: Map<String, Bitmap>) {
        layout.findViewById<TextView>(R.id.tv_step_count).setTextView("$size/${config.targetStepCount}", getFontColor(), getFont())
        layout.findViewById<TextView>(R.id.tv_step_cal_unit).setTextView(null, getFontColor(), getFont())
        layout.findViewById<TextView>(R.id.tv_step_cal).setTextView("$calories", getFontColor(), getFont())
    }

    fun currentCalories(): Long = calories

    override fun getLayoutId(): Int = R.layout.step_count_small_type4
    override fun getWidth(): Int = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    override fun getHeight(): Int = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)
}
