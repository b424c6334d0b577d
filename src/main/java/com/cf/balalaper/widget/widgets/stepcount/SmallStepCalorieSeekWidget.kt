/*
 * Shows today's calories against the configured calorie target as a circle bar plus text, on the
 * fifth small layout. updateProgress must run before updateImages: it converts size into calories
 * and stores them, and updateImages then prints that stored value.
 */
package com.cf.balalaper.widget.widgets.stepcount

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import com.cf.balalaper.common.ui.CirclePercentBar
import com.cf.balalaper.widget.widgets.stepcount.config.StepCountConfig
import com.cmcm.cfwallpaper.R

open class SmallStepCalorieSeekWidget(context: Context, tag: String) : StepWidgetBase(context, tag) {
    private var calories = 0L
    override fun updateProgress(config: StepCountConfig, layout: View, color: Int?, progress: Int) {
        calories = StepCountManager.instance.toCalories(size)
        // The percent is calories over target times 100 in Float, so 150 of 300 gives 50.0. The
        // value is not capped at 100.
        layout.findViewById<CirclePercentBar>(R.id.step_cal_seek_bar)?.updatePercent(todayCalories() / (config.targetCalories * 1.0f) * 100, color)
    }

    override fun updateImages(config: StepCountConfig, layout: View, data: Map<String, Bitmap>) {
        layout.findViewById<TextView>(R.id.tv_step_cal).setTextView("$calories/${config.targetCalories}", getFontColor(), getFont())
        layout.findViewById<TextView>(R.id.tv_step_cal_unit).setTextView(null, getFontColor(), getFont())
        layout.findViewById<TextView>(R.id.tv_title).setTextView(null, getFontColor(), getFont())
    }

    fun todayCalories(): Long = calories

    override fun getLayoutId(): Int = R.layout.step_count_small_type5
}
