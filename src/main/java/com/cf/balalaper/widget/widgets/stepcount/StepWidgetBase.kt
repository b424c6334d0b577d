/*
 * Gives every step widget one render path. renderLayers loads the current total steps and fills
 * the shared title, count, distance, icon, percent and update-time views. It then calls
 * updateProgress and updateImages so the subclass can fill its own views. Steps are kept in a
 * field and exposed as size, so subclasses read the value this pass loaded. onPrepare calls
 * startMainService on the step manager.
 */
package com.cf.balalaper.widget.widgets.stepcount

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.widget.widgets.BaseWidget
import com.cf.balalaper.widget.widgets.stepcount.config.StepCountConfig
import com.cmcm.cfwallpaper.R
import kotlin.math.floor
import kotlin.math.min

/**
 * Base of the step count widgets: loads the current step count and fills the common step views.
 */
abstract class StepWidgetBase(context: Context, tag: String) : BaseWidget<StepCountConfig>(context, tag) {
    private val progressScale = 0.25f
    private val spacing: Int = 1
    private val unitCount: Int = 8
    /**
     * Set only in renderLayers, and stays 0 until the first render.
     */
    private var steps = 0L

    // Share of the target reached, in percent, capped at 100.
    private fun calcPercent(cur: Long, total: Long): Int {
        // Divides as Double, then floors: 4321 of 8000 gives 54.01, so 54. With a zero target, a
        // positive cur gives infinity and ends as 100. If cur is also 0, the result is NaN, which
        // converts to 0.
        return min(floor(cur.toDouble() / total * 100).toInt(), 100)
    }
    val size: Long get() = steps
    private fun loadSteps(): Long = StepCountManager.instance.getTotalSteps()
    private fun formatUpdateTime(): String = DateUtils.getStringNow("HH:mm")
    fun formatSteps(value: Long): String = StepCountManager.instance.formatValue(value)
    /**
     * The !! makes a null parse result throw instead of returning null.
     */
    override fun parseConfig(jsonString: String): StepCountConfig =
        JsonUtils.parseClass(jsonString, StepCountConfig::class.java)!!

    open fun updateProgress(config: StepCountConfig, layout: View, color: Int?, progress: Int) {}
    open fun updateImages(config: StepCountConfig, layout: View, data: Map<String, Bitmap>) {}

    override fun renderLayers(config: StepCountConfig, layout: View, data: Map<String, Bitmap>) {
        layout.findViewById<TextView>(R.id.tv_title).setTextView(null, getFontColor(), getFont())
        // Loaded before any view that shows steps and before the hooks, because size returns this
        // field.
        steps = loadSteps()
        layout.findViewById<TextView>(R.id.tv_km_count).setTextView(getContext().getString(R.string.kilometer, formatSteps(steps)), getFontColor(), getFont())
        layout.findViewById<TextView>(R.id.tv_step_count).setTextView(steps.toString(), getFontColor(), getFont())

        layout.findViewById<ImageView>(R.id.iv_foot).setImageTint(getFontColor())
        layout.findViewById<ImageView>(R.id.iv_step_clock).setImageTint(getFontColor())
        val progress = calcPercent(steps, config.targetStepCount)
        layout.findViewById<TextView>(R.id.tv_step_progress_txt).setTextView(getContext().getString(R.string.today_step_finish, "$progress%"), getFontColor(), getFont())
        layout.findViewById<TextView>(R.id.tv_update_time).setTextView(getContext().getString(R.string.common_update_time, formatUpdateTime()), getFontColor(), getFont())
        layout.findViewById<TextView>(R.id.tv_step_count_unit).setTextView(null, getFontColor(), getFont())

        // updateProgress runs before updateImages, because the calorie widgets compute calories in
        // the first and print them in the second.
        updateProgress(config, layout, getFontColor(), progress)
        updateImages(config, layout, data)
    }

    override fun onPrepare() {
        StepCountManager.instance.startMainService()
    }
}
